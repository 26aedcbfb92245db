/*
 * Tests the collage engine on a 1000x600 canvas. CollageLayoutBuilder gives templates of cell
 * polygons, and each polygon becomes a CollageCell with its photo. The tests cover spacing,
 * rounded corners, fit modes, swapping photos, locked cells, the CellData handles that move shared
 * grid lines, the blurred background, and saving and decoding. Cells are lists of PointF; area
 * finds their size so that plain templates can be shown to cover the canvas exactly.
 */
package grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import bitmaps.BitmapUtils;
import editor.ImageSaver;
import layouts.CollageLayoutBuilder;

/** The collage layout engine's rules: templates, spacing and corners, fit, swap, lock, grid lines, blur, rotation, saving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageLayoutTest {
    /**
     * Canvas width and height, used both to build templates and to make cells.
     */
    private static final int W = 1000;
    private static final int H = 600;

    /**
     * Builds a lone cell straight from points, with no template, null corner flags and most
     * options off.
     */
    private static CollageCell cell(List<PointF> points, Bitmap bitmap) {
        return new CollageCell(points, bitmap, null, 10, 20, false, 0, false, null, null, W, 1, false, W, H, false);
    }

    /**
     * Takes template number template for count photos and makes one cell per polygon, all with the
     * same bitmap, each with its index i and the template's corner flags and shape flag.
     */
    private static CollageCell[] layout(int count, int template, Bitmap bitmap) {
        CollageLayoutBuilder.Template t = CollageLayoutBuilder.build(RuntimeEnvironment.getApplication(), count, W, H,
                false).templates.get(template);
        CollageCell[] cells = new CollageCell[count];
        for (int i = 0; i < count; i++) {
            cells[i] = new CollageCell(t.cellPoints.get(i), bitmap, t.getCornerFlags(i), 0, 0, false, i, false, null,
                    null, W, 1, t.hasShape(), W, H, false);
        }
        return cells;
    }

    /**
     * Shoelace formula: the cross products of each vertex and the next, wrapping by modulo, summed
     * and halved, with the sign dropped so the winding does not matter. For the square 0–400, two
     * terms of 160000 give 320000, so the area is 160000.
     */
    private static float area(List<PointF> p) {
        float a = 0;
        for (int i = 0; i < p.size(); i++) {
            PointF q = p.get((i + 1) % p.size());
            a += p.get(i).x * q.y - q.x * p.get(i).y;
        }
        return Math.abs(a) / 2;
    }

    @Test
    public void everyTemplateTilesTheGridWithOneCellAPhoto() {
        // Photo counts 1 to 15; TEMPLATE_COUNTS is indexed by count minus 1.
        for (int count = 1; count <= 15; count++) {
            List<CollageLayoutBuilder.Template> templates = CollageLayoutBuilder.build(
                    RuntimeEnvironment.getApplication(), count, W, H, false).templates;
            assertEquals(CollageLayoutBuilder.TEMPLATE_COUNTS[count - 1], templates.size());
            for (CollageLayoutBuilder.Template t : templates) {
                assertEquals(count, t.cellPoints.size());
                float total = 0;
                for (List<PointF> cell : t.cellPoints) {
                    for (PointF p : cell) {
                        // A half-pixel margin allows for float rounding at the canvas edge.
                        assertTrue(p.x >= -0.5f && p.x <= W + 0.5f && p.y >= -0.5f && p.y <= H + 0.5f);
                    }
                    total += area(cell);
                }
                // Only templates with no selected index and no shape must fill the canvas, to
                // within 0.1%, which is 600 square px.
                if (t.getSelectedIndex() < 0 && !t.hasShape()) {
                    assertEquals(t.layoutInfo, W * H, total, W * H * 0.001f);
                }
            }
        }
    }

    @Test
    public void spacingLeavesTheSameGapBetweenCellsAndAtTheBorder() {
        CollageCell[] cells = layout(2, 0, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        for (CollageCell c : cells) {
            // Spacing 20 on two 500-px halves moves the outer edges in by 20 and each side of the
            // shared edge by 10, giving 20 at the border and 490 to 510 between the cells.
            c.setScale(20, W, H);
        }
        assertEquals(new RectF(20, 20, 490, 580), cells[0].bounds);
        assertEquals(new RectF(510, 20, 980, 580), cells[1].bounds);
    }

    @Test
    public void photoFillsItsCellWithRoundedCorners() {
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        CollageCell c = layout(1, 0, red)[0];
        // A radius of 100 rounds the corners: the top-left corner pixel is left transparent while
        // the top middle stays red.
        c.setCornerEffect(new CornerPathEffect(100));
        Bitmap out = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        c.draw(new Canvas(out), W, H, 0, false, false, true);
        assertEquals(Color.RED, out.getPixel(W / 2, H / 2));
        assertEquals(Color.RED, out.getPixel(W / 2, 2));
        assertEquals(0, out.getPixel(2, 2));
    }

    @Test
    public void fitModesStopAtTheirLimits() {
        // An 800x400 photo in a 400x400 cell.
        CollageCell c = cell(rectPoints(0, 0, 400, 400), Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888));
        assertEquals(5, c.setFitMode(12, false));
        assertEquals(0, c.setFitMode(10, false));
        int result = 0;
        // Mode 8 is applied again and again, up to 40 times, until it returns something other than
        // 0, and that must be 1; without the cap a mode that never stopped would loop forever.
        for (int i = 0; i < 40 && result == 0; i++) {
            result = c.setFitMode(8, false);
        }
        assertEquals(1, result);
        // After mode 0, mode 9 must report 2.
        c.setFitMode(0, false);
        assertEquals(2, c.setFitMode(9, false));
    }

    @Test
    public void swappedPhotosAreRefittedToTheirNewCells() {
        Bitmap wide = Bitmap.createBitmap(800, 200, Bitmap.Config.ARGB_8888);
        Bitmap tall = Bitmap.createBitmap(100, 900, Bitmap.Config.ARGB_8888);
        CollageCell[] cells = layout(2, 0, wide);
        // Both cells start with the wide photo; cell 1 then gets the tall one, and a temporary
        // swaps them.
        cells[1].setBitmap(tall, false, false);
        Bitmap first = cells[0].getBitmap();
        cells[0].setBitmap(cells[1].getBitmap(), false, false);
        cells[1].setBitmap(first, false, false);
        assertEquals(tall, cells[0].getBitmap());
        RectF image = new RectF(0, 0, 100, 900);
        // Maps the tall photo's rectangle through the cell's matrix to find where it lands.
        cells[0].imageMatrix.mapRect(image);
        // Cell 0 is about 500x600. For the 100x900 photo the width ratio 5 beats the height ratio
        // 0.67, so the width matches the cell and the height of 4500 overflows it.
        assertTrue(image.contains(cells[0].bounds));
        assertEquals(cells[0].bounds.width(), image.width(), 0.01f);
    }

    @Test
    public void aLockedCellKeepsItsPhoto() {
        CollageCell c = cell(rectPoints(0, 0, 400, 400), Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888));
        // A copy, so later changes to the cell's matrix can be compared with it.
        Matrix before = new Matrix(c.imageMatrix);
        // With lock on, translate leaves the matrix as it was.
        c.translate(30, 0, true);
        assertEquals(before, c.imageMatrix);
        // Locked, a half-width cell keeps scale 1. Unlocked below, a 400x800 cell needs the 400-px
        // photo height doubled, so the scale becomes 2.
        c.updatePath(rectPoints(0, 0, 200, 400), true);
        float[] v = new float[9];
        // v[0] is read as the x scale.
        c.readScale(v);
        assertEquals(1.0f, v[0], 0.001f);
        c.translate(30, 0, false);
        assertNotEquals(before, c.imageMatrix);
        c.updatePath(rectPoints(0, 0, 400, 800), false);
        c.readScale(v);
        assertEquals(2.0f, v[0], 0.001f);
    }

    @Test
    public void gridLineHandleMovesTheSharedLineWithinItsNeighbours() {
        ArrayList<ArrayList<PointF>> lists = new ArrayList<>();
        CollageCell[] cells = layout(2, 0, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        for (CollageCell c : cells) {
            lists.add(new ArrayList<>(c.points));
        }
        // The lists are copies, but the PointF objects are shared, so moving a handle also changes
        // the cells' points.
        CellData data = new CellData(RuntimeEnvironment.getApplication(), lists, W, H, 1f);
        data.init();
        // Spacing is set after init; it marks the limit the handle stops at, W minus 50.
        data.spacing = 50;
        assertEquals(1, data.handles.size());
        // The one handle sits on the shared line at the canvas centre, (500, 300).
        assertTrue(data.handles.get(0).contains(500, 300, 1));
        data.selectedHandle = 0;
        // Moving by 100 puts the line at 600; updatePath carries the change into cell 0's bounds.
        data.moveSelectedHandle(100, 0);
        data.applyHandles();
        cells[0].updatePath(cells[0].points, false);
        assertEquals(600, cells[0].bounds.right, 0.01f);
        assertEquals(600, cells[1].points.get(0).x, 0.01f);
        // Another 1000 would overshoot, so the line stops at 950.
        data.moveSelectedHandle(1000, 0);
        data.applyHandles();
        assertEquals(950, cells[1].points.get(0).x, 0.01f);
        assertFalse(data.handles.get(0).isHidden);
    }

    @Test
    public void blurredBackgroundSpreadsAPoint() {
        // A single white pixel in the middle of a black 21x21 square.
        Bitmap b = Bitmap.createBitmap(21, 21, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLACK);
        b.setPixel(10, 10, Color.WHITE);
        BitmapUtils utils = new BitmapUtils();
        // At level 2 the point spreads: the centre drops below 255, its diagonal neighbour gets
        // some red, and the corner 10 px away stays black.
        Bitmap out = utils.createBackground(RuntimeEnvironment.getApplication(), b, 2);
        assertEquals(2, utils.getLevel());
        assertTrue(Color.red(out.getPixel(10, 10)) < 255 && Color.red(out.getPixel(11, 11)) > 0);
        assertEquals(0, Color.red(out.getPixel(0, 0)));
    }

    @Test
    public void savedPictureDecodesScaledAndTurned() {
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = ImageSaver.saveBitmap(context, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), "a.jpg",
                "/collage", false);
        // Turned a quarter, 40x20 becomes 20x40; bringing its long side down to 10 gives 5x10.
        Bitmap back = ImageSaver.decodeBitmap(context, uri, 90, 10);
        assertEquals(5, back.getWidth());
        assertEquals(10, back.getHeight());
    }


    /**
     * Corners clockwise from the top-left: top-left, top-right, bottom-right, bottom-left.
     */
    private static List<PointF> rectPoints(float l, float t, float r, float b) {
        List<PointF> p = new ArrayList<>();
        p.add(new PointF(l, t));
        p.add(new PointF(r, t));
        p.add(new PointF(r, b));
        p.add(new PointF(l, b));
        return p;
    }
}
