/*
 * Robolectric tests with native graphics, so bitmap pixels are really drawn and read back. The
 * first test sends hand-built touch events straight to a CutoutView placed over a translated
 * sticker. It reads the view's source bitmap after an outline, after a corner drag and after each
 * reset. The second test lays out a RecyclerView by hand so that a ColorStripAdapter item can be
 * clicked, then checks the listener's index and position and the item's selected state after the
 * next layout.
 */
package app.cutout;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.colorpalette.ColorPalette;
import app.colors.ColorStripAdapter;
import sweet.face.provider.support.StickerHolder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutViewTest {

    /**
     * Calls onTouchEvent directly and skips dispatch through parent views; the down and event
     * times are both 0.
     */
    private static void touch(CutoutView v, int action, float x, float y) {
        v.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void outlineKeepsTheInsideAndCornerDragSkewsAndResetUndoesBoth() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        StickerHolder sticker = new StickerHolder(activity, bitmap, null, null, null, "", null);
        Matrix m = new Matrix();
        m.setTranslate(100, 100);
        // The translate puts the 100 by 100 bitmap at screen 100..200 on both axes, so screen
        // point (110, 110) is bitmap point (10, 10).
        sticker.setMatix(m);
        CutoutView cut = new CutoutView(activity, sticker, sticker.getSavedStickerBitmap());

        // Outline the left half (screen x 100..150).
        touch(cut, MotionEvent.ACTION_DOWN, 110, 110);
        touch(cut, MotionEvent.ACTION_MOVE, 140, 110);
        touch(cut, MotionEvent.ACTION_MOVE, 140, 190);
        touch(cut, MotionEvent.ACTION_MOVE, 110, 190);
        touch(cut, MotionEvent.ACTION_UP, 110, 190);
        Bitmap kept = cut.getSourceBitmap();
        // Bitmap (25, 50) is screen (125, 150), inside the outlined rectangle 110..140 by
        // 110..190, so it stays red; bitmap (75, 50) is screen (175, 150), outside it, so it turns
        // transparent.
        assertEquals(Color.RED, kept.getPixel(25, 50));
        assertEquals(0, Color.alpha(kept.getPixel(75, 50)));

        // Reset brings back the uncut bitmap, so the corner drag below starts from the full red
        // square.
        cut.reset();
        // Drag the bottom-right corner (200, 200) in to (175, 175): the far corner is left empty.
        touch(cut, MotionEvent.ACTION_DOWN, 200, 200);
        touch(cut, MotionEvent.ACTION_MOVE, 175, 175);
        touch(cut, MotionEvent.ACTION_UP, 175, 175);
        Bitmap skewed = cut.getSourceBitmap();
        // Moving the corner 25 pixels in on each axis pulls the image away from the far corner,
        // while the opposite corner at (5, 5) stays covered.
        assertEquals(Color.RED, skewed.getPixel(5, 5));
        assertEquals(0, Color.alpha(skewed.getPixel(95, 95)));

        cut.reset();
        assertEquals(Color.RED, cut.getSourceBitmap().getPixel(95, 95));
    }

    @Test
    public void colorStripTellsTheIndexFromOne() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView strip = new RecyclerView(activity);
        activity.setContentView(strip, new FrameLayout.LayoutParams(800, 200));
        final int[] got = new int[2];
        ColorStripAdapter adapter = new ColorStripAdapter(activity, strip, ColorPalette.COLORS);
        adapter.setListener(new ColorStripAdapter.ColorSelectListener() {
            public void onColorSelected(int color) {
            }

            public void onPaletteIndexSelected(int index, int position) {
                got[0] = index;
                got[1] = position;
            }
        });
        strip.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        strip.setAdapter(adapter);
        strip.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 800, 200);
        // Position 2 reports palette index 3: the index counts from one while the position counts
        // from zero.
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(3, got[0]);
        assertEquals(2, got[1]);
        // A second measure and layout pass lets the strip rebind after the click, so the selected
        // state shows on the item.
        strip.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 800, 200);
        assertEquals(true, strip.findViewHolderForAdapterPosition(2).itemView.isSelected());
    }
}
