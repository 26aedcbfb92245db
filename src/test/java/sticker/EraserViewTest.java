/*
 * Exercises EraserView on a StickerHolder under native graphics. A sticker scaled 2x at offset
 * (50, 50) is opened in the eraser, and touch strokes are mapped back to bitmap pixels, which are
 * cleared or restored. Undo, redo and the listener events they fire are checked. The sticker's
 * alpha reads 0 while the eraser holds it, and the caller gives it back after release. A second
 * test checks that pan mode moves the matrix passed to setPipMatrix without painting, and that
 * release resets it.
 */
package sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import sweet.face.provider.support.StickerHolder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserViewTest {

    /**
     * Undo and redo listener events in arrival order.
     */
    private final List<String> states = new ArrayList<>();

    private EraserView openEraser(AppCompatActivity activity, StickerHolder sticker) {
        EraserView eraser = new EraserView(activity, sticker);
        eraser.setUndoRedoStageChangeListener(new EraserView.UndoRedoListener() {
            public void onUndoEnabled() { states.add("undo+"); }
            public void onUndoDisabled() { states.add("undo-"); }
            public void onRedoEnabled() { states.add("redo+"); }
            public void onRedoDisabled() { states.add("redo-"); }
        });
        eraser.setSizeEraser(20);
        eraser.setHardnessEraser(100);
        return eraser;
    }

    /**
     * One stroke: down, a single move, and up at the move point, at event times 0, 10 and 20.
     */
    private static void stroke(EraserView v, float x0, float y0, float x1, float y1) {
        v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void eraseStrokeClearsStickerPixelsAndUndoRedoSwapThem() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        StickerHolder sticker = new StickerHolder(activity, bitmap, null, null, null, "", null);
        // setTranslate followed by preScale gives screen = 2 * bitmap + 50, so bitmap (10, 50) is
        // screen (70, 150) and bitmap (60, 50) is screen (170, 150).
        Matrix m = new Matrix();
        m.setTranslate(50, 50);
        m.preScale(2, 2);
        sticker.setMatix(m);
        container.addView(sticker);
        // The sticker's alpha is 200 before the eraser opens.
        sticker.setBitmapAlpha(200);
        EraserView eraser = openEraser(activity, sticker);
        // Hands the sticker's alpha to the eraser, which keeps it until the caller reads it back
        // after release.
        eraser.setBitmapAlpha(sticker.getBitmapAlpha());
        container.addView(eraser);
        assertEquals(0, sticker.getBitmapAlpha());

        // Screen (70, 150) to (170, 150) is bitmap (10, 50) to (60, 50).
        stroke(eraser, 70, 150, 170, 150);
        Bitmap erased = eraser.getSourceBitmap();
        // Bitmap x 10 and x 40 on row 50 lie under the stroke. x 90 is past its end at 60, and row
        // 80 is 30 pixels below it, so both of those stay blue.
        assertEquals(0, Color.alpha(erased.getPixel(10, 50)));
        assertEquals(0, Color.alpha(erased.getPixel(40, 50)));
        assertEquals(Color.BLUE, erased.getPixel(90, 50));
        assertEquals(Color.BLUE, erased.getPixel(40, 80));

        eraser.undo();
        // Undo brings back the blue under the stroke, and redo clears it again.
        assertEquals(Color.BLUE, eraser.getSourceBitmap().getPixel(40, 50));
        eraser.redo();
        assertEquals(0, Color.alpha(eraser.getSourceBitmap().getPixel(40, 50)));
        // Both events are disabled on open, undo is enabled after the stroke, undo goes off and
        // redo on after undo, and the reverse happens after redo.
        assertEquals("[undo-, redo-, undo+, redo-, undo-, redo+, undo+, redo-]", states.toString());

        // Restore paints the original back under the brush.
        eraser.setMode(3);
        // A tap at screen (150, 150), which is bitmap (50, 50). That point is blue again, while
        // bitmap (10, 50) lies outside the brush and stays cleared.
        stroke(eraser, 150, 150, 150, 150);
        assertEquals(Color.BLUE, eraser.getSourceBitmap().getPixel(50, 50));
        assertEquals(0, Color.alpha(eraser.getSourceBitmap().getPixel(10, 50)));

        // The caller hands the result to the sticker and gives back its alpha.
        sticker.setBitmapSticker(eraser.getSourceBitmap());
        eraser.release();
        sticker.setBitmapAlpha(eraser.getBitmapAlpha());
        assertEquals(200, sticker.getBitmapAlpha());
        // The erased pixel carries over into the sticker's saved bitmap.
        assertEquals(0, Color.alpha(sticker.getSavedStickerBitmap().getPixel(10, 50)));
    }

    @Test
    public void zoomModePansViewAndPhotoWithoutPaintingAndReleaseTakesThePhotoZoomBack() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        StickerHolder sticker = new StickerHolder(activity, bitmap, null, null, null, "", null);
        EraserView eraser = openEraser(activity, sticker);
        // An identity matrix handed to the eraser. The test reads this same object afterwards, so
        // the eraser changes it in place.
        Matrix photo = new Matrix();
        eraser.setPipMatrix(photo);
        // Mode 4 pans: the drag from x 10 to x 40 moves the photo matrix by 30 and leaves the
        // bitmap untouched.
        eraser.setMode(4);
        stroke(eraser, 10, 10, 40, 10);
        float[] p = {0, 0};
        photo.mapPoints(p);
        assertEquals(30f, p[0], 0.01f);
        assertEquals(Color.BLUE, eraser.getSourceBitmap().getPixel(10, 10));
        // After the pan, screen (40, 10) is bitmap (10, 10).
        eraser.setMode(2);
        // A tap in mode 2 at screen (40, 10) now clears bitmap (10, 10), so the pan also shifted
        // the eraser's own mapping by 30.
        stroke(eraser, 40, 10, 40, 10);
        assertTrue(Color.alpha(eraser.getSourceBitmap().getPixel(10, 10)) == 0);
        eraser.release();
        // release takes the pan back out of the photo matrix, leaving it identity.
        assertTrue(photo.isIdentity());
    }
}
