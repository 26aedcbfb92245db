/*
 * Robolectric tests that add EditorFragment over a blank photo of a given size and drive its
 * buttons and its single OverlayView. Crop results arrive through the listener as photo-pixel
 * bounds left, top, right and bottom in the cropped field; a close arrives as the cancelled flag.
 * Touches go straight to the overlay in view pixels, scaled from photo pixels by the overlay's
 * measured width over the photo width. The rectangle is read back through the overlay's position
 * getters.
 */
package app.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import beauty.picshop.sweet.face.camera.R;
import overlay.OverlayView;

@RunWith(RobolectricTestRunner.class)
public class EditorFragmentTest {

    ActivityController<AppCompatActivity> controller;
    EditorFragment fragment;
    int[] cropped;
    boolean cancelled;

    @Before
    public void open() {
        open(400, 300);
    }

    /**
     * Each call builds a new activity and fragment and overwrites the fields; commitNow makes the
     * fragment's view exist before find is used.
     */
    private void open(int width, int height) {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        fragment = new EditorFragment();
        fragment.setBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        fragment.setEditorListener(new EditorFragment.EditorListener() {
            @Override
            public void onCancel() {
                cancelled = true;
            }

            @Override
            public void onCrop(int l, int t, int r, int b) {
                cropped = new int[]{l, t, r, b};
            }
        });
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "crop_fragment").commitNow();
    }

    private View find(int id) {
        return fragment.getView().findViewById(id);
    }

    private OverlayView overlay() {
        ViewGroup container = (ViewGroup) find(R.id.editorContainer);
        // Exactly one overlay is expected, so a duplicate added after a restart fails here.
        assertEquals(1, container.getChildCount());
        return (OverlayView) container.getChildAt(0);
    }

    @Test
    public void cropsToTheChosenRatio() {
        find(R.id.banner34).performClick();
        find(R.id.done_button).performClick();
        // Cutting the crop out of a 400 by 300 bitmap also checks that the bounds fit the photo,
        // since createBitmap throws when they run past it. For 3:4 the full height of 300 is kept
        // and the width is 300 * 3 / 4 = 225.
        Bitmap result = Bitmap.createBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888),
                cropped[0], cropped[1], cropped[2] - cropped[0], cropped[3] - cropped[1]);
        assertEquals(225, result.getWidth());
        assertEquals(300, result.getHeight());
    }

    @Test
    public void eachPresetSetsItsRatioAndOriginalKeepsThePhoto() {
        int[] ids = {R.id.sqrLabel, R.id.widthLabel, R.id.heightLabel, R.id.originalLabel, R.id.fullLabel};
        // The original and full presets both expect 400 / 300; after the last one, full, the crop
        // is the whole photo.
        float[] ratios = {1, 16 / 9f, 9 / 16f, 4 / 3f, 4 / 3f};
        for (int i = 0; i < ids.length; i++) {
            find(ids[i]).performClick();
            find(R.id.ic_done).performClick();
            assertEquals(ratios[i], (cropped[2] - cropped[0]) / (float) (cropped[3] - cropped[1]), 0.01f);
        }
        assertArrayEquals(new int[]{0, 0, 400, 300}, cropped);
    }

    @Test
    public void draggingACornerKeepsTheRatioInsideThePhoto() {
        find(R.id.sqrLabel).performClick();
        OverlayView overlay = overlay();
        // measure(0, 0) passes UNSPECIFIED specs, so the overlay picks its own size, and that size
        // sets the scale from photo to view pixels.
        overlay.measure(0, 0);
        float scale = overlay.getMeasuredWidth() / 400f;
        // drag the lower right corner (350, 300) far out, then in to the middle
        touch(overlay, MotionEvent.ACTION_DOWN, 350 * scale, 300 * scale);
        touch(overlay, MotionEvent.ACTION_MOVE, 2000, 2000);
        // The square crop on a 400 by 300 photo starts as 300 by 300 and centred at x 50..350, and
        // a drag past the photo leaves it there.
        assertArrayEquals(new int[]{50, 0, 350, 300}, bounds(overlay));
        touch(overlay, MotionEvent.ACTION_MOVE, 200 * scale, 200 * scale);
        touch(overlay, MotionEvent.ACTION_UP, 200 * scale, 200 * scale);
        // Pulling the corner to (200, 200) keeps it square: left stays 50, so the side is 200 - 50
        // = 150 and the bottom becomes 150.
        assertArrayEquals(new int[]{50, 0, 200, 150}, bounds(overlay));
        // moving the rectangle stops at the photo's edge
        touch(overlay, MotionEvent.ACTION_DOWN, 100 * scale, 100 * scale);
        touch(overlay, MotionEvent.ACTION_MOVE, 1000 * scale, 100 * scale);
        // The press at (100, 100) lands inside the rectangle, and moving right by 900 stops with
        // the right edge at 400, so left is 400 - 150 = 250.
        assertArrayEquals(new int[]{250, 0, 400, 150}, bounds(overlay));
    }

    @Test
    public void aRestartKeepsOneOverlayAndCloseCancels() {
        find(R.id.sqrLabel).performClick();
        controller.pause().stop().start().resume();
        assertArrayEquals(new int[]{50, 0, 350, 300}, bounds(overlay()));
        find(R.id.ic_close).performClick();
        assertTrue(cancelled);
    }

    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @Test
    public void theOverlayLeaves156dpForTheButtons() {
        open(100, 400);
        OverlayView overlay = overlay();
        overlay.measure(0, 0);
        // At xxhdpi the 640dp screen is 1920 pixels and 156dp is 468, so for a tall 100 by 400
        // photo the overlay height is 1920 - 468 = 1452.
        assertEquals(1920 - 3 * 156, overlay.getMeasuredHeight());
    }

    private static int[] bounds(OverlayView overlay) {
        return new int[]{overlay.getLeftPos(), overlay.getTopPos(), overlay.getRightPos(), overlay.getBottomPos()};
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }
}
