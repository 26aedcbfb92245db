/*
 * Tests ImagePickerHelper on the real collage layout. The helper gets the pattern and colour
 * containers and the colour RecyclerView, and its adapter's view holder is bound and clicked by
 * hand. The clicks must leave the colour row showing. handleBack returns true when it closes the
 * row back to patterns, and false when nothing is open. The callback logs each event as a string,
 * so the final list shows exactly which events fired.
 */
package editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import beauty.picshop.sweet.face.camera.R;

/** The collage's background picker on the collage layout: patterns, the colour row and back. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPickerTest {
    /**
     * Callback events in the order they came.
     */
    private final List<String> heard = new ArrayList<>();

    private final ImagePickerHelper.Callback callback = new ImagePickerHelper.Callback() {
        public void onAlphaChanged(int color) {
            heard.add("color " + Integer.toHexString(color));
        }

        public void onReset() {
            heard.add("reset");
        }

        public void onBitmapSelected(Bitmap bitmap) {
            heard.add("picture");
        }

        // Logs the index and the pixels at (0, 0) and (16, 0), which tell the pattern bitmap apart
        // by its colours.
        public void onBitmapReplaced(int index, Bitmap bitmap) {
            heard.add("pattern " + index + " " + Integer.toHexString(bitmap.getPixel(0, 0)) + " "
                    + Integer.toHexString(bitmap.getPixel(16, 0)));
        }
    };

    @Test
    public void patternsColoursAndBackOnTheCollageLayout() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.activity_collage_art);
        // Checks that the layout inflated fully, with ten pages in the flipper.
        assertEquals(10, ((ViewFlipper) activity.findViewById(R.id.collage_view_flipper)).getChildCount());
        LinearLayout patterns = activity.findViewById(R.id.pattern_container);
        LinearLayout colors = activity.findViewById(R.id.color_container);
        // The same 0xFF212121 and 1000 are passed here and to initColors.
        ImagePickerHelper helper = new ImagePickerHelper(activity, callback, patterns, colors,
                activity.findViewById(R.id.recyclerView_color), 0xFF212121, 1000);
        helper.initColors(activity, 0xFF212121, 1000);
        // initColors must put an adapter on the colour list.
        assertTrue(((RecyclerView) activity.findViewById(R.id.recyclerView_color)).getAdapter() != null);
        // Nothing is open yet, so back is not taken.
        assertFalse(ImagePickerHelper.handleBack(activity));

        FrameLayout parent = new FrameLayout(activity);
        // A single holder, made against a detached parent and bound to two positions in turn, as a
        // list would reuse it.
        RecyclerView.ViewHolder card = helper.adapter.onCreateViewHolder(parent, 0);
        helper.adapter.onBindViewHolder(card, 2);
        card.itemView.performClick();
        helper.adapter.onBindViewHolder(card, 0);
        card.itemView.performClick();
        // After the two clicks the colour row is showing.
        assertEquals(View.VISIBLE, colors.getVisibility());
        // Back closes the colour row, shows the patterns again and takes the press.
        assertTrue(ImagePickerHelper.handleBack(activity));
        assertEquals(View.VISIBLE, patterns.getVisibility());
        // With only patterns showing, a second back is not taken.
        assertFalse(ImagePickerHelper.handleBack(activity));
        // Across the whole run, only one event fires: a pattern replacement at index 1 with these
        // two pixel colours, with no colour change, reset or picture.
        assertEquals("[pattern 1 ffffebee ffef9a9a]", heard.toString());
    }
}
