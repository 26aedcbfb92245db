/*
 * init derives handles from the cell outlines. Axis-aligned inner edges are merged by line into
 * handles, and each handle then collects the outline points on its span. moveSelectedHandle
 * changes only the handle's position, clamped by the nearest points of the cells it touches, so
 * applyHandles must run afterwards to copy positions into the shared points. Each init call
 * rebuilds the handles from scratch.
 */
package grid;

import android.content.Context;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * The draggable grid lines of one template: a handle for each straight inner line (vertical or
 * horizontal) shared by the cells. Moving a handle moves the line's points (the cells' own
 * PointF objects); a line stays at least spacing away from the next line on either side.
 */
public class CellData {
    /**
     * Minimum distance kept between lines while moving; values below 1 are raised to 1.
     */
    public float spacing;
    public boolean showHandles = true;
    /**
     * Index into handles; -1 or any out-of-range value makes moveSelectedHandle do nothing.
     */
    public int selectedHandle = -1;
    public ArrayList<CellItem> handles = new ArrayList<>();
    private final ArrayList<ArrayList<PointF>> cells;
    private final int width;
    private final int height;
    public final float ratio;

    public CellData(Context context, ArrayList<ArrayList<PointF>> cells, int width, int height, float ratio) {
        this.cells = cells;
        this.width = width;
        this.height = height;
        this.ratio = ratio;
    }

    public void init() {
        handles.clear();
        // Pass 0 finds vertical edges (equal x) and pass 1 horizontal ones (equal y).
        for (int pass = 0; pass < 2; pass++) {
            boolean vertical = pass == 0;
            float limit = vertical ? width : height;
            for (ArrayList<PointF> cell : cells) {
                int n = cell.size();
                for (int i = 0; i < n; i++) {
                    PointF p = cell.get(i);
                    PointF q = cell.get((i + 1) % n);
                    float a = vertical ? p.x : p.y;
                    float b = vertical ? q.x : q.y;
                    // Slanted edges, whose ends differ by more than half a pixel, and edges on the
                    // frame border (0 or width/height) give no handle; the 0.5 tolerance absorbs
                    // float rounding.
                    if (Math.abs(a - b) > 0.5f || a < 0.5f || a > limit - 0.5f) {
                        continue;
                    }
                    float lo = Math.min(vertical ? p.y : p.x, vertical ? q.y : q.x);
                    float hi = Math.max(vertical ? p.y : p.x, vertical ? q.y : q.x);
                    addSegment(vertical, a, lo, hi);
                }
            }
        }
        // Points are collected only after all segments are merged, so each handle gathers points
        // along its full span.
        for (CellItem handle : handles) {
            collect(handle);
        }
    }

    private void addSegment(boolean vertical, float at, float lo, float hi) {
        for (CellItem handle : handles) {
            PointF c = handle.position;
            // A segment joins a handle on the same line when their spans overlap or touch within
            // half a pixel, e.g. a handle over y 0..100 at x 50 absorbs 100..200, growing to
            // 0..200 with its centre at y 100.
            if (handle.isVertical() == vertical && Math.abs((vertical ? c.x : c.y) - at) < 0.5f
                    && lo <= handle.max + 0.5f && hi >= handle.min - 0.5f) {
                handle.min = Math.min(handle.min, lo);
                handle.max = Math.max(handle.max, hi);
                float mid = (handle.min + handle.max) / 2.0f;
                handle.position = vertical ? new PointF(at, mid) : new PointF(mid, at);
                return;
            }
        }
        CellItem handle = new CellItem();
        // The slope encodes direction: infinity for a vertical line, 0 for a horizontal one.
        handle.slope = vertical ? Float.POSITIVE_INFINITY : 0.0f;
        handle.min = lo;
        handle.max = hi;
        float mid = (lo + hi) / 2.0f;
        handle.position = vertical ? new PointF(at, mid) : new PointF(mid, at);
        handles.add(handle);
    }

    /** Gathers the outline points that lie on the handle's line. */
    private void collect(CellItem handle) {
        boolean vertical = handle.isVertical();
        float at = vertical ? handle.position.x : handle.position.y;
        for (List<PointF> cell : cells) {
            for (PointF p : cell) {
                float along = vertical ? p.y : p.x;
                if (Math.abs((vertical ? p.x : p.y) - at) < 0.5f && along >= handle.min - 0.5f
                        && along <= handle.max + 0.5f) {
                    handle.points.add(p);
                }
            }
        }
    }

    /** Moves the selected handle across its line, keeping it between its neighbouring lines. */
    public void moveSelectedHandle(float dx, float dy) {
        if (selectedHandle < 0 || selectedHandle >= handles.size()) {
            return;
        }
        CellItem handle = handles.get(selectedHandle);
        boolean vertical = handle.isVertical();
        float at = vertical ? handle.position.x : handle.position.y;
        // The limits start at the frame edges and shrink to the nearest points on either side in
        // each cell this line borders.
        float low = 0.0f;
        float high = vertical ? width : height;
        for (List<PointF> cell : cells) {
            if (!touches(cell, handle)) {
                continue;
            }
            for (PointF p : cell) {
                float v = vertical ? p.x : p.y;
                if (v < at - 0.5f) {
                    low = Math.max(low, v);
                } else if (v > at + 0.5f) {
                    high = Math.min(high, v);
                }
            }
        }
        // The gap is at least 1 pixel even when spacing is 0, so two lines can never meet.
        float gap = Math.max(spacing, 1.0f);
        // E.g. a line at x 200 with neighbours at 100 and 300, spacing 20 and dx 150: the target
        // 350 is clamped to 300 − 20 = 280.
        float next = Math.max(low + gap, Math.min(high - gap, at + (vertical ? dx : dy)));
        if (vertical) {
            // Only the handle moves here; the outline points change when applyHandles runs.
            handle.position.x = next;
        } else {
            handle.position.y = next;
        }
    }

    private static boolean touches(List<PointF> cell, CellItem handle) {
        for (PointF p : handle.points) {
            // PointF.equals compares coordinates, so a point at the same place in another cell
            // also counts.
            if (cell.contains(p)) {
                return true;
            }
        }
        return false;
    }

    /** Writes the handles' positions into the outline points. */
    public void applyHandles() {
        for (CellItem handle : handles) {
            for (PointF p : handle.points) {
                if (handle.isVertical()) {
                    // Only the coordinate across the line is written, so points keep their place
                    // along it.
                    p.x = handle.position.x;
                } else {
                    p.y = handle.position.y;
                }
            }
        }
    }
}
