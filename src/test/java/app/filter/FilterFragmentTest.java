/*
 * Robolectric tests that add FilterFragment over a 60 by 40 colour gradient and work its filter
 * list, intensity bar and buttons. Each test selects a list item and presses apply, then reads the
 * bitmap the result listener stored. The cancel outcome lands in a Boolean that stays null until
 * onCancel is called.
 */
package app.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.result.ResultListener;
import beauty.picshop.sweet.face.camera.R;

@RunWith(RobolectricTestRunner.class)
public class FilterFragmentTest {

    FilterFragment fragment;
    Bitmap photo;
    Bitmap result;
    Boolean cancelled;
    RecyclerView list;

    @Before
    public void open() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Red grows with x (0..236), green grows with y (0..234) and blue is x * y mod 256, so the
        // pixels vary across the photo and colour filters change it visibly.
        photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 60; x++) photo.setPixel(x, y, Color.rgb(x * 4, y * 6, (x * y) % 256));
        }
        fragment = new FilterFragment();
        fragment.setBitmap(photo);
        fragment.setResultListener(new ResultListener() {
            @Override
            public void onResult(Bitmap bitmap) {
                result = bitmap;
            }

            @Override
            public void onCancel(boolean canceled) {
                cancelled = canceled;
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "glitch_fragment").commitNow();
        list = find(R.id.filterList);
        // The list is measured and laid out by hand so that its items have holders; the
        // 20000-pixel width leaves room for positions up to 15, which the tests below use.
        list.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 20000, 300);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(int id) {
        return (T) fragment.getView().findViewById(id);
    }

    /**
     * Returns whatever the listener stored last, so a click that produced no result would hand
     * back the previous bitmap.
     */
    private Bitmap apply(int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        find(R.id.apply).performClick();
        return result;
    }

    @Test
    public void twoGlitchFiltersGiveDifferentPixels() {
        Bitmap rgb = apply(0);
        Bitmap sepia = apply(8);
        assertFalse(rgb.sameAs(photo));
        assertFalse(sepia.sameAs(photo));
        assertFalse(rgb.sameAs(sepia));
    }

    @Test
    public void everyListedFilterHasItsOwnPreview() {
        assertEquals(16, list.getAdapter().getItemCount());
        List<Bitmap> previews = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            ImageView image = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.filter_preview);
            Bitmap preview = ((BitmapDrawable) image.getDrawable()).getBitmap();
            // Each preview is compared with every earlier one, so any two alike among the 16 fail
            // with the later filter's position.
            for (Bitmap other : previews) assertFalse("filter " + i, preview.sameAs(other));
            previews.add(preview);
        }
    }

    @Test
    public void negativeHidesTheStrengthAndSwirlStartsStronger() {
        SeekBar intensity = find(R.id.intensity);
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(View.GONE, intensity.getVisibility());
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(View.VISIBLE, intensity.getVisibility());
        assertEquals(52, intensity.getProgress());
        Bitmap weak = apply(5);
        // Raising the strength from its start of 52 to 90 and applying again must change the
        // output.
        intensity.setProgress(90);
        find(R.id.apply).performClick();
        assertFalse(result.sameAs(weak));
    }

    @Test
    public void resetGivesThePhotoBackAndCancelCloses() {
        apply(12);
        find(R.id.reset).performClick();
        find(R.id.apply).performClick();
        // After reset, apply hands back a bitmap equal to the photo; cancelled is still null
        // because no cancel has come yet, then cancel reports false.
        assertTrue(result.sameAs(photo));
        assertNull(cancelled);
        find(R.id.cancel).performClick();
        assertFalse(cancelled);
    }
}
