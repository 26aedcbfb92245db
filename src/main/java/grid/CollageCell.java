/*
 * Keeps one collage photo, its outline and its placement matrix, and draws and hit-tests them.
 * rebuild turns the raw grid points into the inset outline, the clip path, bounds and hitRect;
 * each change of outline, spacing or offset goes through it, then either fit (reset the matrix
 * from bounds) or follow (shift the matrix by how far the centre moved). Matrix edits (setFitMode,
 * rotate, scale, translate) pivot on getCenter, and draw and drawFree render the result: grid
 * cells through a bitmap shader on the path, scrapbook photos directly. Bounds must be rebuilt
 * before any fit, since fitScale and the centre are read from them.
 */
package grid;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.NinePatchDrawable;

import java.util.ArrayList;
import java.util.List;

import frame.FrameSettings;
import layouts.CollageLayoutBuilder;

/**
 * One photo of a collage template: the photo, clipped to an outline (points, in grid coordinates,
 * drawn at offsetX/offsetY), with its own matrix. The outline is inset by the spacing: edges on the
 * grid's border by the whole spacing, inner edges by half of it, so the gap between two cells is
 * the spacing too. In scrapbook mode the photo is drawn whole, with its shadow and two handles.
 * A locked cell keeps its photo where it is: drags are refused and a new outline does not refit it.
 */
public class CollageCell {
    /**
     * The zoom ceiling, as a multiple of the scale that just covers the cell.
     */
    private static final float MAX_ZOOM = 5.0f;
    /**
     * Degrees turned by one small rotate step (modes 6 and 7).
     */
    private static final float ROTATE_STEP = 5.0f;
    /**
     * One move step as a fraction of the cell's width or height: a 400 px wide cell moves 20 px.
     */
    private static final float MOVE_STEP = 0.05f;

    /**
     * The outline as given, in grid coordinates, before the inset and the offset; rebuild reads
     * it.
     */
    public List<PointF> points;
    /** Maps the photo into view coordinates. */
    public final Matrix imageMatrix = new Matrix();
    /** The inset outline's bounds in view coordinates. */
    public final RectF bounds = new RectF();
    /**
     * bounds rounded outward to whole pixels.
     */
    public final Rect hitRect = new Rect();
    /**
     * The clip path draw fills; rebuilt from outline by each rebuild.
     */
    public final Path path = new Path();
    /**
     * The inset outline with offsetX/offsetY added, in view coordinates; containsPoint tests
     * against it.
     */
    private final List<PointF> outline = new ArrayList<>();
    private Bitmap bitmap;
    /**
     * One flag per edge, true for an edge on the grid's border; when null or of another length
     * than the merged points, rebuild computes them from gridWidth x gridHeight.
     */
    private boolean[] borderFlags;
    private int offsetX;
    private int offsetY;
    private int gridWidth;
    private int gridHeight;
    private final int viewWidth;
    /**
     * Above 1, the border stroke is drawn at least viewWidth / 240 wide.
     */
    private final int layer;
    /**
     * In scrapbook mode the outline is not inset, the photo is fitted whole rather than covering,
     * and the photo's own centre is the pivot.
     */
    private boolean scrapbook;
    private boolean showShadow;
    private boolean showBorder;
    /**
     * Pixels; 0 until setScale, so a new cell's outline is not inset.
     */
    private float spacing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap deleteIcon;
    private final Bitmap zoomIcon;
    private NinePatchDrawable borderDrawable;
    /**
     * Scratch space for currentScale, reused so reading the scale does not allocate.
     */
    private final float[] values = new float[9];

    /** A cell that shows the photo of another slot (linkedIndex). */
    public CollageCell(List<PointF> points, Bitmap bitmap, boolean[] borderFlags, int offsetX, int offsetY,
            boolean scrapbook, int index, boolean keepMatrix, Bitmap deleteIcon, Bitmap zoomIcon, int viewWidth,
            boolean hasShape, int linkedIndex, int width, int height, boolean locked) {
        // Delegates with layer 1, so a linked cell is drawn as an ordinary cell.
        this(points, bitmap, borderFlags, offsetX, offsetY, scrapbook, index, keepMatrix, deleteIcon, zoomIcon,
                viewWidth, 1, hasShape, width, height, locked);
    }

    /** layer is 4 for the cell a template draws over the others (it gets an outline), 1 otherwise. */
    public CollageCell(List<PointF> points, Bitmap bitmap, boolean[] borderFlags, int offsetX, int offsetY,
            boolean scrapbook, int index, boolean keepMatrix, Bitmap deleteIcon, Bitmap zoomIcon, int viewWidth,
            int layer, boolean hasShape, int width, int height, boolean locked) {
        this.bitmap = bitmap;
        this.borderFlags = borderFlags;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scrapbook = scrapbook;
        this.deleteIcon = deleteIcon;
        this.zoomIcon = zoomIcon;
        this.viewWidth = viewWidth;
        this.layer = layer;
        this.gridWidth = width;
        this.gridHeight = height;
        // Stroke only, so drawing the path gives just the edge line.
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        this.points = points;
        // rebuild must come first: fitDefault centres and sizes the photo from bounds, which are
        // empty until then.
        rebuild();
        fitDefault();
    }

    public void setBorderDrawable(NinePatchDrawable drawable) {
        borderDrawable = drawable;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** A new photo; it is fitted to the cell unless keepMatrix. */
    public void setBitmap(Bitmap bitmap, boolean keepMatrix, boolean locked) {
        // With keepMatrix the previous matrix stays as it is, even if the new photo has another
        // size.
        this.bitmap = bitmap;
        if (!keepMatrix) {
            fitDefault();
        }
    }

    public void fitToFrame() {
        fitDefault();
    }

    public void release() {
        // Only the reference is dropped; draw and drawFree then draw nothing and setFitMode
        // returns 0.
        bitmap = null;
    }

    public void setCornerEffect(CornerPathEffect effect) {
        // Both paints get the same effect so the photo's corners and the border stroke round
        // alike.
        paint.setPathEffect(effect);
        borderPaint.setPathEffect(effect);
    }

    /** The spacing in pixels between cells; the photo follows the cell and is refitted if it no longer covers it. */
    public void setScale(float spacing, int width, int height) {
        this.spacing = spacing;
        // The centre is read before rebuild so follow can shift the photo by as far as the new
        // inset moved the cell.
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        rebuild();
        follow(cx, cy);
        // Only grid cells are refitted, and only when the photo's rectangle no longer contains the
        // whole cell.
        if (!scrapbook && !covers()) {
            fitDefault();
        }
    }

    /** The shorter side of the cell's outline before the spacing: spacing is measured against it. */
    public float getScale() {
        // Measured on the raw points, so the result does not change with the spacing; on an empty
        // list the box keeps its start values.
        float[] box = box(points);
        return Math.min(box[2] - box[0], box[3] - box[1]);
    }

    public void refresh(boolean locked) {
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        rebuild();
        // A locked cell keeps its photo's place relative to the cell; otherwise the photo is
        // fitted afresh.
        if (locked) {
            follow(cx, cy);
        } else {
            fitDefault();
        }
    }

    public void updateShadow(boolean show, boolean locked) {
        showShadow = show;
        // The blur radius follows the view width, e.g. 9 px for a 1080 px wide view; a radius of 0
        // clears the shadow.
        paint.setShadowLayer(show ? viewWidth / 120.0f : 0.0f, 0.0f, 0.0f, 0x80000000);
    }

    public void updateBorder(boolean show, boolean locked) {
        showBorder = show;
    }

    /** A new outline for the cell (after a resize or a moved grid line). */
    public void updatePath(List<PointF> points, boolean locked) {
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        this.points = points;
        // Dropped so rebuild derives the border edges from the new points, whose count can differ.
        borderFlags = null;
        rebuild();
        if (locked) {
            follow(cx, cy);
        } else {
            fitDefault();
        }
    }

    public void applyShape(List<PointF> shape, boolean[] borderFlags, int offsetX, int offsetY, boolean scrapbook,
            int index, int width, int height, boolean locked) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scrapbook = scrapbook;
        this.gridWidth = width;
        this.gridHeight = height;
        // updatePath rebuilds with computed flags; the given flags are then set and refresh
        // rebuilds once more with them.
        updatePath(shape, locked);
        this.borderFlags = borderFlags;
        refresh(locked);
    }

    /**
     * 0 fit the whole photo, 1 fill the cell, 2/3 rotate right/left, 4/5 flip horizontally/vertically,
     * 6/7 rotate a little left/right, 8/9 zoom in/out, 10..13 move left/right/up/down. Returns 0, or
     * the limit that stopped the step: 1 maximum zoom, 2 minimum zoom, 3 left, 4 right, 5 top, 6 bottom.
     */
    public int setFitMode(int mode, boolean locked) {
        // Without a photo no mode does anything.
        if (bitmap == null) {
            return 0;
        }
        // Taken before the switch so each step pivots on the same point.
        float[] c = getCenter();
        switch (mode) {
            case 0:
                fit(false);
                break;
            case 1:
                // In scrapbook mode this shows the whole photo, like mode 0.
                fit(!scrapbook);
                break;
            case 2:
                rotate(90.0f);
                break;
            case 3:
                rotate(-90.0f);
                break;
            case 4:
                // A scale of -1 around the centre mirrors the photo in place.
                imageMatrix.postScale(-1.0f, 1.0f, c[0], c[1]);
                break;
            case 5:
                imageMatrix.postScale(1.0f, -1.0f, c[0], c[1]);
                break;
            case 6:
                rotate(-ROTATE_STEP);
                break;
            case 7:
                rotate(ROTATE_STEP);
                break;
            case 8:
                // Example: a 400 x 300 cell with an 800 x 600 photo covers at 0.5, so zooming
                // stops once the next 10% step would pass 2.5.
                if (currentScale() * 1.1f > fitScale(true) * MAX_ZOOM) {
                    return 1;
                }
                imageMatrix.postScale(1.1f, 1.1f, c[0], c[1]);
                break;
            case 9:
                // Zooming out stops before the photo becomes smaller than the scale that shows it
                // whole within the cell.
                if (currentScale() / 1.1f < fitScale(false)) {
                    return 2;
                }
                imageMatrix.postScale(1 / 1.1f, 1 / 1.1f, c[0], c[1]);
                break;
            default:
                // Modes 10 to 13, and any other value, go to move, which returns 0 for codes it
                // does not know.
                return move(mode);
        }
        return 0;
    }

    private int move(int mode) {
        // The photo's axis-aligned rectangle in view coordinates; for a rotated photo this is its
        // bounding box.
        RectF image = imageRect();
        // Step sizes follow the cell, not the photo: 5% of the cell's width and height.
        float stepX = bounds.width() * MOVE_STEP;
        float stepY = bounds.height() * MOVE_STEP;
        if (mode == 10) {
            // Moving left is refused when the photo's right edge would come inside the cell's
            // right edge, leaving part of the cell uncovered; the other three directions check the
            // matching edge.
            if (image.right - stepX < bounds.right) {
                return 3;
            }
            imageMatrix.postTranslate(-stepX, 0.0f);
        } else if (mode == 11) {
            if (image.left + stepX > bounds.left) {
                return 4;
            }
            imageMatrix.postTranslate(stepX, 0.0f);
        } else if (mode == 12) {
            if (image.bottom - stepY < bounds.bottom) {
                return 5;
            }
            imageMatrix.postTranslate(0.0f, -stepY);
        } else if (mode == 13) {
            if (image.top + stepY > bounds.top) {
                return 6;
            }
            imageMatrix.postTranslate(0.0f, stepY);
        }
        return 0;
    }

    public void readScale(float[] out) {
        // Copies the nine matrix values into out, which needs at least nine entries.
        imageMatrix.getValues(out);
    }

    public void rotate(float degrees) {
        float[] c = getCenter();
        // Post-rotation applies after the existing transform, so the turn happens in view space
        // around the centre.
        imageMatrix.postRotate(degrees, c[0], c[1]);
    }

    public void scale(float sx, float sy) {
        float[] c = getCenter();
        imageMatrix.postScale(sx, sy, c[0], c[1]);
    }

    public void scaleAround(float sx, float sy, float px, float py) {
        imageMatrix.postScale(sx, sy, px, py);
    }

    /** Drags the photo; a locked cell keeps it. */
    public void translate(float dx, float dy, boolean locked) {
        // A locked cell ignores the drag entirely.
        if (!locked) {
            imageMatrix.postTranslate(dx, dy);
        }
    }

    /** The centre of the photo (scrapbook) or of the cell. */
    public float[] getCenter() {
        // In scrapbook mode the photo's middle is mapped through the matrix, so rotation and zoom
        // pivot on the photo itself wherever it was dragged.
        if (scrapbook && bitmap != null) {
            float[] c = {bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f};
            imageMatrix.mapPoints(c);
            return c;
        }
        return new float[]{bounds.centerX(), bounds.centerY()};
    }

    public boolean containsPoint(float x, float y) {
        if (scrapbook && bitmap != null) {
            // The tap is mapped back into the photo's own pixels, so a rotated photo is hit
            // exactly on its rotated area.
            Matrix inverse = new Matrix();
            imageMatrix.invert(inverse);
            float[] p = {x, y};
            inverse.mapPoints(p);
            return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
        }
        // Grid cells use an even-odd crossing test: a horizontal ray from the tap toggles inside
        // at each edge it crosses.
        boolean inside = false;
        int n = outline.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            PointF a = outline.get(i);
            PointF b = outline.get(j);
            // The first test makes sure the edge straddles the tap's height, so b.y - a.y is never
            // zero in the division.
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** The zoom/rotate handle at the photo's bottom-right corner (scrapbook). */
    public boolean isRotateHandleHit(float x, float y) {
        // Index 2 of corners is the bottom-right corner.
        return handleHit(x, y, 2, zoomIcon);
    }

    /** The delete handle at the photo's top-right corner (scrapbook). */
    public boolean isActionHandleHit(float x, float y) {
        return handleHit(x, y, 1, deleteIcon);
    }

    private boolean handleHit(float x, float y, int corner, Bitmap icon) {
        if (bitmap == null || icon == null) {
            return false;
        }
        // The hit radius is the icon's longer side, so the touch area reaches beyond the drawn
        // icon, which is centred on the corner.
        float[] p = corners();
        float r = Math.max(icon.getWidth(), icon.getHeight());
        return Math.hypot(x - p[corner * 2], y - p[corner * 2 + 1]) <= r;
    }

    /** Draws the photo clipped to the cell's outline. */
    public void draw(Canvas canvas, int width, int height, int saveLayer, boolean onTop, boolean exporting,
            boolean single) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The shader's local matrix places the photo as imageMatrix says, and filling the path
        // clips it to the outline; CLAMP repeats edge pixels where the photo does not reach.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(imageMatrix);
        paint.setShader(shader);
        canvas.drawPath(path, paint);
        // Starts from the shared border width; the top-layer cell or a shown border gets at least
        // viewWidth / 240, e.g. 4.5 px for a 1080 px view.
        float stroke = FrameSettings.borderWidth;
        if (layer > 1 || showBorder) {
            stroke = Math.max(stroke, viewWidth / 240.0f);
        }
        if (stroke > 0.0f) {
            borderPaint.setColor(FrameSettings.selectedColor);
            borderPaint.setStrokeWidth(stroke);
            canvas.drawPath(path, borderPaint);
        }
    }

    /** Scrapbook: the whole photo with its shadow, and its handles when selected. */
    public void drawFree(Canvas canvas, int width, int height, boolean selected, boolean snapped) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The same paint carries the grid shader; it is cleared so drawBitmap uses the photo
        // alone.
        paint.setShader(null);
        if (borderDrawable != null) {
            canvas.save();
            // Drawn in the photo's own space so the frame turns and scales with the photo.
            canvas.concat(imageMatrix);
            // The padding is a thirtieth of the longer side: a 3000 x 2000 photo gets 100 px on
            // every side before the matrix.
            int pad = Math.max(bitmap.getWidth(), bitmap.getHeight()) / 30;
            borderDrawable.setBounds(-pad, -pad, bitmap.getWidth() + pad, bitmap.getHeight() + pad);
            borderDrawable.draw(canvas);
            canvas.restore();
        }
        canvas.drawBitmap(bitmap, imageMatrix, paint);
        if (selected) {
            float[] p = corners();
            borderPaint.setStrokeWidth(viewWidth / 240.0f);
            // Green while the photo is snapped, white otherwise; the colour is put back to white
            // afterwards.
            borderPaint.setColor(snapped ? Color.GREEN : Color.WHITE);
            for (int i = 0; i < 4; i++) {
                // Wraps from the fourth corner back to the first to close the outline.
                int j = (i + 1) % 4;
                canvas.drawLine(p[i * 2], p[i * 2 + 1], p[j * 2], p[j * 2 + 1], borderPaint);
            }
            borderPaint.setColor(Color.WHITE);
            // Delete icon at top-right, zoom icon at bottom-right, matching the handle hit tests.
            drawIcon(canvas, deleteIcon, p[2], p[3]);
            drawIcon(canvas, zoomIcon, p[4], p[5]);
        }
    }

    private void drawIcon(Canvas canvas, Bitmap icon, float x, float y) {
        if (icon != null) {
            canvas.drawBitmap(icon, x - icon.getWidth() / 2.0f, y - icon.getHeight() / 2.0f, null);
        }
    }

    /** The photo's corners in view coordinates: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float w = bitmap.getWidth();
        // Needs a photo; callers check bitmap before calling.
        float h = bitmap.getHeight();
        float[] p = {0, 0, w, 0, w, h, 0, h};
        imageMatrix.mapPoints(p);
        return p;
    }

    private RectF imageRect() {
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(r);
        return r;
    }

    private boolean covers() {
        // No photo counts as covering, so setScale does not try to refit.
        return bitmap == null || imageRect().contains(bounds);
    }

    private float currentScale() {
        imageMatrix.getValues(values);
        // After uniform scale, rotation and flips, the matrix's first column has a length equal to
        // the scale, so this reads the zoom whatever the angle or mirroring.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    private float fitScale(boolean cover) {
        float sx = bounds.width() / bitmap.getWidth();
        float sy = bounds.height() / bitmap.getHeight();
        // cover takes the larger ratio so both sides are filled; otherwise the smaller, so all of
        // the photo fits.
        return cover ? Math.max(sx, sy) : Math.min(sx, sy);
    }

    private void fitDefault() {
        fit(!scrapbook);
    }

    /** Centres the photo in the cell, covering it (cover) or showing all of it. */
    private void fit(boolean cover) {
        // Empty bounds (no outline yet, or a degenerate one) leave the matrix untouched.
        if (bitmap == null || bounds.isEmpty()) {
            return;
        }
        // Example: a 400 x 300 cell at the origin and an 800 x 400 photo: cover scale 0.75 gives
        // 600 x 300, shifted x by 200 - 300 = -100; the whole-photo scale 0.5 gives 400 x 200,
        // shifted y by 150 - 100 = 50.
        float s = fitScale(cover);
        // Reset drops any rotation, flip or drag; fitting always starts from the identity.
        imageMatrix.reset();
        imageMatrix.postScale(s, s);
        imageMatrix.postTranslate(bounds.centerX() - bitmap.getWidth() * s / 2.0f,
                bounds.centerY() - bitmap.getHeight() * s / 2.0f);
    }

    /** Moves the photo along with the cell's centre. */
    private void follow(float oldX, float oldY) {
        // A centre of exactly (0, 0) is read as no earlier outline, and nothing moves.
        if (oldX != 0.0f || oldY != 0.0f) {
            imageMatrix.postTranslate(bounds.centerX() - oldX, bounds.centerY() - oldY);
        }
    }

    /** Builds the inset outline, its path and bounds. */
    private void rebuild() {
        List<PointF> pts = new ArrayList<>();
        for (PointF p : points) {
            // Consecutive points closer than 0.01 are merged, so no zero-length edge gets a
            // direction; the first point is always kept.
            if (pts.isEmpty() || Math.hypot(p.x - pts.get(pts.size() - 1).x, p.y - pts.get(pts.size() - 1).y) > 0.01) {
                pts.add(p);
            }
        }
        // Given flags are used only when they match the merged point count.
        boolean[] flags = borderFlags != null && borderFlags.length == pts.size() ? borderFlags
                : CollageLayoutBuilder.borderEdges(pts, gridWidth, gridHeight);
        int n = pts.size();
        // Twice the signed area (shoelace); its sign tells which way the points wind, so the
        // inward side of each edge is known.
        float area = 0.0f;
        for (int i = 0; i < n; i++) {
            PointF p = pts.get(i);
            PointF q = pts.get((i + 1) % n);
            area += p.x * q.y - q.x * p.y;
        }
        float sign = area >= 0 ? 1.0f : -1.0f;
        // each edge as a point and a direction, moved inward
        float[][] lines = new float[n][4];
        // Each edge becomes a moved start point and a unit direction. For a clockwise-on-screen
        // rectangle sign is 1 and the top edge's normal (-dy, dx) points down, into the cell; with
        // spacing 10 a border edge moves 10 px and an inner edge 5 px.
        for (int i = 0; i < n; i++) {
            PointF p = pts.get(i);
            PointF q = pts.get((i + 1) % n);
            float len = (float) Math.hypot(q.x - p.x, q.y - p.y);
            float dx = (q.x - p.x) / len;
            float dy = (q.y - p.y) / len;
            float amount = scrapbook ? 0.0f : (flags[i] ? spacing : spacing / 2.0f);
            lines[i][0] = p.x - dy * sign * amount;
            lines[i][1] = p.y + dx * sign * amount;
            lines[i][2] = dx;
            lines[i][3] = dy;
        }
        outline.clear();
        path.reset();
        // Each corner is where the moved previous edge meets the moved current edge.
        for (int i = 0; i < n; i++) {
            float[] a = lines[(i + n - 1) % n];
            float[] b = lines[i];
            float cross = a[2] * b[3] - a[3] * b[2];
            float x;
            float y;
            // Nearly parallel edges have no usable crossing, so the moved start of the current
            // edge is used.
            if (Math.abs(cross) < 1e-4f) {
                x = b[0];
                y = b[1];
            } else {
                // Solves for a + t * aDir lying on line b: t is the cross product of (b - a) with
                // b's direction, over the cross product of the two directions.
                float t = ((b[0] - a[0]) * b[3] - (b[1] - a[1]) * b[2]) / cross;
                x = a[0] + a[2] * t;
                y = a[1] + a[3] * t;
            }
            // The view offset is added after the inset, so the inset is computed in grid units.
            PointF v = new PointF(x + offsetX, y + offsetY);
            outline.add(v);
            if (i == 0) {
                path.moveTo(v.x, v.y);
            } else {
                path.lineTo(v.x, v.y);
            }
        }
        path.close();
        float[] box = box(outline);
        bounds.set(box[0], box[1], box[2], box[3]);
        // Rounds outward so hitRect contains all of bounds.
        bounds.roundOut(hitRect);
    }

    private static float[] box(List<PointF> pts) {
        // Starts inverted so the first point sets every side.
        float[] box = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (PointF p : pts) {
            box[0] = Math.min(box[0], p.x);
            box[1] = Math.min(box[1], p.y);
            box[2] = Math.max(box[2], p.x);
            box[3] = Math.max(box[3], p.y);
        }
        return box;
    }
}
