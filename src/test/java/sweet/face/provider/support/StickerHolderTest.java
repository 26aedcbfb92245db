/*
 * Drives StickerHolder and the collage StickerView with synthetic touch events inside a
 * FrameLayout of a Robolectric activity, with native graphics so that matrices and bitmap pixels
 * are real. `addSticker` builds a 100 x 100 red sticker placed by a translation matrix and wires
 * it to a selection listener built from the shared container. It also records edit-mode events and
 * the duplicated bitmap in fields that the tests read. `touch` turns coordinate pairs into a
 * multi-pointer MotionEvent and passes it straight to onTouchEvent, bypassing view dispatch. The
 * tests cover dragging, pinching, hit testing, selection, deletion, duplication, effect rendering
 * and reset.
 */
package sweet.face.provider.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.color.ColorFilterHelper;
import sticker.StickerView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerHolderTest {

    private AppCompatActivity activity;
    private FrameLayout container;
    /**
     * Edit-mode callbacks are appended in order. JUnit makes a new test instance for each method,
     * so the list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Stays null until a double tap makes the sticker call onDuplicate.
     */
    private Bitmap duplicated;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private StickerHolder addSticker(float x, float y) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Bitmap icon = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // The same blank 20 x 20 bitmap is passed for both icon parameters. The other arguments
        // are passed as they stand.
        StickerHolder sticker = new StickerHolder(activity, bitmap, null, icon, icon, 7, null);
        // Every sticker gets a listener built from the same container, which is what lets
        // selecting one sticker deselect the others in the second test.
        sticker.setTextAndStickerSelectedListner(ColorFilterHelper.createSelectListener(container));
        sticker.setStickerViewEditModeListener(new StickerHolder.StickerViewListener() {
            @Override
            public void onEditModeExited(StickerHolder s) {
                events.add("exited");
            }

            @Override
            public void onEditModeEntered(StickerHolder s) {
                events.add("entered");
            }

            @Override
            public void onDuplicate(Bitmap b, Matrix m) {
                duplicated = b;
            }
        });
        Matrix m = new Matrix();
        // A pure translation puts the sticker's top-left corner at (x, y), so a sticker added at
        // (100, 100) covers 100 to 200 on both axes.
        m.setTranslate(x, y);
        sticker.setMatix(m);
        // MATCH_PARENT (-1) on both axes makes every sticker cover the whole container. Hits are
        // therefore decided by the sticker's matrix, not by the view bounds.
        container.addView(sticker, new FrameLayout.LayoutParams(-1, -1));
        return sticker;
    }

    /**
     * The varargs hold x, y pairs, one per pointer, and pointer i gets id i. For example, (170,
     * 170, 190, 170) makes two pointers. The return value tells whether the sticker claimed the
     * event.
     */
    private static boolean touch(StickerHolder v, int action, float... xy) {
        long t = SystemClock.uptimeMillis();
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The fixed arguments are meta state 0, button state 0, precision 1 on both axes, device
        // 0, edge flags 0, source 0 and flags 0.
        MotionEvent e = MotionEvent.obtain(t, t, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        boolean handled = v.onTouchEvent(e);
        // The view has finished with the event once onTouchEvent returns, so it is recycled at
        // once.
        e.recycle();
        return handled;
    }

    @Test
    public void dragAndPinchMoveAndScaleTheStickerMatrix() {
        StickerHolder sticker = addSticker(100, 100);
        // (150, 150) lies inside the sticker at 100 to 200, so the down must be claimed.
        assertTrue(touch(sticker, MotionEvent.ACTION_DOWN, 150, 150));
        touch(sticker, MotionEvent.ACTION_MOVE, 180, 170);
        touch(sticker, MotionEvent.ACTION_UP, 180, 170);
        float[] p = {0, 0};
        sticker.getStickerData().getCanvasMatrix().mapPoints(p);
        // The drag moves by (30, 20), so the sticker's origin maps from (100, 100) to (130, 120).
        assertEquals(130f, p[0], 0.01f);
        assertEquals(120f, p[1], 0.01f);
        assertTrue(sticker.isViewSelected());
        assertEquals("entered", events.get(0));

        // Two fingers 20 px apart spread to 40 px, after the double-tap time: the sticker doubles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first finger lands at (170, 170), inside the moved sticker, which spans 130 to 230
        // across and 120 to 220 down.
        touch(sticker, MotionEvent.ACTION_DOWN, 170, 170);
        // The pointer index, 1, is packed into the action bits with ACTION_POINTER_INDEX_SHIFT, as
        // real multi-touch events carry it.
        touch(sticker, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 170, 170, 190, 170);
        // The fingers move from 20 px apart to 40 px apart, a factor of 2, so the 100 px top edge
        // should map to 200 px.
        touch(sticker, MotionEvent.ACTION_MOVE, 160, 170, 200, 170);
        // Mapping (0, 0) and (100, 0) measures the sticker's top edge in canvas space.
        float[] size = {0, 0, 100, 0};
        sticker.getStickerData().getCanvasMatrix().mapPoints(size);
        assertEquals(200f, size[2] - size[0], 0.01f);
    }

    @Test
    public void touchOutsideFallsThroughAndSelectingOneDeselectsTheOther() {
        StickerHolder first = addSticker(0, 0);
        StickerHolder second = addSticker(300, 300);
        // The sticker at (300, 300) covers 300 to 400, so (50, 50) misses it. A false return lets
        // the touch reach the views below.
        assertFalse(second.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0)));
        touch(first, MotionEvent.ACTION_DOWN, 50, 50);
        touch(first, MotionEvent.ACTION_UP, 50, 50);
        touch(second, MotionEvent.ACTION_DOWN, 350, 350);
        // Touching the second sticker must clear the first sticker's selection through the shared
        // listener.
        assertFalse(first.isViewSelected());
        assertTrue(second.isViewSelected());
        // The back key clears the selection once.
        ColorFilterHelper helper = new ColorFilterHelper();
        // restore gives the new helper the activity and the container whose selection it acts on.
        helper.restore(activity, container);
        assertTrue(helper.handleBack());
        // Nothing is selected any more, so the second back press is not consumed.
        assertFalse(helper.handleBack());
    }

    @Test
    public void removeIconDeletesAndDoubleTapDuplicates() {
        StickerHolder sticker = addSticker(100, 100);
        touch(sticker, MotionEvent.ACTION_DOWN, 150, 150);
        touch(sticker, MotionEvent.ACTION_UP, 150, 150);
        // A second down at the same point, with no clock advance, counts as a double tap, so the
        // duplicate is made here.
        touch(sticker, MotionEvent.ACTION_DOWN, 150, 150);
        assertNotNull(duplicated);
        // The copy keeps the sticker's red pixels.
        assertEquals(Color.RED, duplicated.getPixel(50, 50));
        touch(sticker, MotionEvent.ACTION_UP, 150, 150);
        // (100, 100) is the sticker's top-left corner. The test expects a touch there to remove
        // the view and exit edit mode.
        touch(sticker, MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals(0, container.getChildCount());
        assertEquals("exited", events.get(events.size() - 1));
    }

    @Test
    public void effectsRenderFromTheSourceAndResetShowsTheNewSource() {
        StickerHolder sticker = addSticker(0, 0);
        // Clearing the right half of the source gives an alpha edge at x = 50, which a blur
        // softens.
        Bitmap source = sticker.baseBitmap;
        for (int x = 50; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                source.setPixel(x, y, Color.TRANSPARENT);
            }
        }
        sticker.setBlurSticker(3);
        Bitmap blurred = sticker.getSavedStickerBitmap();
        int edge = Color.alpha(blurred.getPixel(50, 50));
        // Radius 3 makes the edge pixel part transparent. (10, 50) is farther than the radius from
        // the edge, so it stays fully red.
        assertTrue(edge > 0 && edge < 255);
        assertEquals(Color.RED, blurred.getPixel(10, 50));
        // The source is untouched, so the blur was rendered into a separate bitmap.
        assertEquals(Color.TRANSPARENT, source.getPixel(50, 50));
        // The blurred result becomes the new source before the adjustments are zeroed.
        sticker.setBitmapSticker(sticker.getSavedStickerBitmap());
        sticker.resetAdjustments(0, 0, 0, 0, 0);
        assertEquals(0, sticker.getBlurSticker());
        // With every adjustment at zero, the saved bitmap is the base itself, and the base is no
        // longer the original source.
        assertSame(sticker.baseBitmap, sticker.getSavedStickerBitmap());
        assertFalse(source == sticker.baseBitmap);
    }

    @Test
    public void collageListenerNamesReachTheSameRoles() {
        Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        // The collage StickerView is given one 50 x 50 bitmap for all three bitmap parameters and
        // empty strings.
        StickerView view = new StickerView(activity, bitmap, null, bitmap, bitmap, "", "");
        container.addView(view);
        view.setStickerViewEditModeListener(new StickerView.StickerViewListener() {
            @Override
            public void onStickerEdit(StickerView s) {
                events.add("edit");
            }

            @Override
            public void onStickerDeselected(StickerView s) {
                events.add("deselected");
            }

            @Override
            public void onStickerDuplicate(Bitmap b, Matrix m) {
            }
        });
        // A tap at the centre of the 50 x 50 sticker enters edit mode.
        touch(view, MotionEvent.ACTION_DOWN, 25, 25);
        touch(view, MotionEvent.ACTION_UP, 25, 25);
        touch(view, MotionEvent.ACTION_DOWN, 0, 0);
        // The exact list checks both the order of the events and that the corner touch adds only
        // "deselected".
        assertEquals("[edit, deselected]", events.toString());
    }
}
