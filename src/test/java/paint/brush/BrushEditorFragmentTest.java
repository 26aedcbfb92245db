/*
 * Drives the brush editor fragment end to end under Robolectric with native graphics. open() hosts
 * a fresh fragment on a grey 120x160 photo, drag() sends a touch stroke mapped through the
 * fragment's drawMatrix, and done() clicks the done button and returns the copy captured by the
 * save callback. Before dragging, tests pick a brush, a palette colour, the eraser tab or the
 * colour wheel, then count pixels of an expected colour in the saved bitmap. FolderAssets changes
 * asset listing so that brush folders list as they do on a device. The last test opens twice to
 * check that the eraser width comes back.
 */
package paint.brush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import androidx.appcompat.app.AlertDialog;
import sweet.face.R;
import sweet.face.template.layout.scene.BrushCanvasView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FolderAssets.class)
public class BrushEditorFragmentTest {
    /**
     * Fill colour of the source photo. The eraser test expects every saved pixel to equal it after
     * the stroke is erased.
     */
    static final int GREY = 0xFF808080;
    /**
     * Set by each open(). Every helper reads views from it, so open() must run before any of them.
     */
    private BrushEditorFragment fragment;
    /**
     * The last bitmap passed to onSave. done() returns it, so it still holds the previous result
     * if a click does not reach onSave.
     */
    private Bitmap saved;

    /**
     * Builds a new activity on each call, so a second call gives a second fragment with fresh
     * views.
     */
    private void open() {
        // The brush list's thumbnails load through Picasso, which its provider starts.
        Robolectric.setupContentProvider(PicassoProvider.class);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // An opaque grey photo, so any stroke colour shows up as non-grey pixels and an untouched
        // result is all grey.
        Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(GREY);
        fragment = BrushEditorFragment.newInstance();
        fragment.setSourceBitmap(photo);
        fragment.setCallback(new BrushEditorFragment.DrawCallback() {
            @Override
            public void onSave(Bitmap bitmap) {
                // Copies the bitmap so the test keeps pixels of its own, apart from the bitmap the
                // fragment passes in.
                saved = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            }

            @Override
            public void onCancel() {
            }
        });
        // commitNow attaches the fragment synchronously, so its view exists when settle() and
        // find() run.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
    }

    private static void settle() {
        // Advances the main looper's clock by 100 ms and runs every task due in that window, so
        // posted layout and selection work completes before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private View find(int id) {
        // Searches only the current fragment's view, so after a second open() it finds the new
        // views.
        return fragment.getView().findViewById(id);
    }

    private BrushCanvasView canvas() {
        // The drawing view is taken as the first child of the canvas container.
        return (BrushCanvasView) ((ViewGroup) find(R.id.canvasContainer)).getChildAt(0);
    }

    private void frame() {
        BrushCanvasView view = canvas();
        // Renders the view once into a throwaway bitmap of its own size, which runs its drawing
        // between touch events as a screen would.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void touch(View view, int action, float[] point) {
        // Down time and event time are both now; the last argument is the meta state.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, point[0], point[1], 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the pool once it has been dispatched.
        event.recycle();
    }

    /** Drags across the middle of the photo, left to right, drawing a frame at each step. */
    private void drag() {
        // A frame first, so the view has drawn before the first touch.
        frame();
        Bitmap photo = canvas().getSourceBitmap();
        // Five points at 10%, 30%, 50%, 70% and 90% of the photo width on its middle row; on
        // 120x160 that is x = 12, 36, 60, 84, 108 at y = 80.
        float[][] points = new float[5][];
        for (int i = 0; i < points.length; i++) {
            points[i] = new float[]{photo.getWidth() * (0.1f + 0.2f * i), photo.getHeight() / 2f};
            // Maps each photo point to view coordinates through the fragment's drawMatrix, so the
            // stroke lands on the photo whatever scale and offset the fragment chose.
            fragment.drawMatrix.mapPoints(points[i]);
        }
        // Down at the first point, a move to each later point with a frame after each, then up at
        // the last point.
        touch(canvas(), MotionEvent.ACTION_DOWN, points[0]);
        for (int i = 1; i < points.length; i++) {
            touch(canvas(), MotionEvent.ACTION_MOVE, points[i]);
            frame();
        }
        touch(canvas(), MotionEvent.ACTION_UP, points[points.length - 1]);
        frame();
    }

    private Bitmap done() {
        // The click hands the result to the onSave callback set in open().
        find(R.id.doneButton).performClick();
        return saved;
    }

    /**
     * In the tests below, index 1 is used as the eraser tab and index 2 as the colour palette.
     */
    private void selectTab(int index) {
        ((TabLayout) find(R.id.toolTabs)).getTabAt(index).select();
        settle();
    }

    private void tapColor(int position) {
        RecyclerView list = (RecyclerView) find(R.id.brushList);
        // findViewHolderForAdapterPosition returns null for a row that is not bound, so the cell
        // must already be laid out.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Counts exact ARGB matches over every pixel. Blended stroke edges don't match, so the tests
     * only ask for more than zero.
     */
    private static int count(Bitmap bitmap, int color) {
        int found = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    found++;
                }
            }
        }
        return found;
    }

    @Test
    public void brushStrokeStampsTheAssetBrushOntoThePhoto() {
        open();
        drag();
        // The first brush folder, dots, stamps a red dot; the second, squares, a green square.
        assertTrue(count(done(), 0xFFD50000) > 0);
        RecyclerView brushes = (RecyclerView) find(R.id.brushList);
        // Clicks the thumbnail inside the second brush row rather than the row itself, which
        // switches to the squares brush.
        brushes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.gif_thumbnail).performClick();
        drag();
        assertTrue(count(done(), 0xFF00C853) > 0);
    }

    @Test
    public void paletteColourPaintsTheStrokeAndTheEraserRestoresThePhoto() {
        open();
        // Palette tab, fourth cell; the saved stroke is counted for that cell's colour.
        selectTab(2);
        tapColor(3);
        drag();
        assertTrue(count(done(), 0xFFF44336) > 0);

        // Eraser tab: a stroke over the painted line brings the photo back.
        selectTab(1);
        drag();
        Bitmap result = done();
        // Matching the total pixel count (120 * 160 = 19200) means no pixel of the result differs
        // from GREY.
        assertEquals(result.getWidth() * result.getHeight(), count(result, GREY));
    }

    @Test
    public void pickerCellOpensTheWheelAndItsColourPaintsTheStroke() {
        open();
        selectTab(2);
        // Cell 0 is the picker cell; tapping it shows an AlertDialog that holds the wheel.
        tapColor(0);
        settle();
        // The latest dialog shown in the process, which is expected to be the wheel's dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ColorPickerView wheel = findWheel(dialog.getWindow().getDecorView());
        // The rim straight right of the centre is pure red.
        touch(wheel, MotionEvent.ACTION_DOWN, new float[]{wheel.getWidth() - 1, wheel.getHeight() / 2f});
        // The positive button confirms the touched colour as the stroke colour.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        drag();
        assertTrue(count(done(), Color.RED) > 0);
    }

    /**
     * Depth-first search of the view tree that returns the first ColorPickerView, or null if there
     * is none.
     */
    private static ColorPickerView findWheel(View view) {
        if (view instanceof ColorPickerView) {
            return (ColorPickerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ColorPickerView wheel = findWheel(((ViewGroup) view).getChildAt(i));
                if (wheel != null) {
                    return wheel;
                }
            }
        }
        return null;
    }

    @Test
    public void eraserWidthIsSavedAndComesBackOnTheNextOpening() {
        open();
        selectTab(1);
        ((SeekBar) find(R.id.widthSeekBar)).setProgress(30);
        // A second open() builds a new activity and fragment, so only stored state can carry the
        // width across.
        open();
        assertEquals(30, ((SeekBar) find(R.id.widthSeekBar)).getProgress());
        // The canvas must get the restored width as its stroke width, not only the seek bar.
        assertEquals(30f, canvas().getStrokeWidth(), 0f);
    }
}
