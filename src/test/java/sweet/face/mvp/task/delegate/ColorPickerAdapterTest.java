/*
 * Binds ColorPickerAdapter to three items in a horizontal RecyclerView: a "colorPicker" entry, a
 * selected red and an unselected green. The RecyclerView is never added to the activity, so the
 * layout helper forces measure and layout to create and rebind its children. The listener passed
 * as picked::add records the position reported by each tap.
 */
package sweet.face.mvp.task.delegate;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import beauty.picshop.sweet.face.camera.R;
import model.ColorItem;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerAdapterTest {

    private static void layout(RecyclerView rv) {
        // Exact 1000×200 specs leave room for all three cards, so children 0 to 2 exist.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 200);
    }

    @Test
    public void tappingACardReportsItAndMovesTheMark() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<ColorItem> items = new ArrayList<>(Arrays.asList(new ColorItem("colorPicker", false),
                new ColorItem("#FF0000", true), new ColorItem("#00FF00", false)));
        List<Integer> picked = new ArrayList<>();
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(new ColorPickerAdapter(items, activity, picked::add));
        layout(rv);

        View picker = rv.getChildAt(0);
        // The "colorPicker" entry shows ibSelectImg, the colour entries keep it INVISIBLE, and the
        // unselected green has markView GONE.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.ibSelectImg).getVisibility());
        assertEquals(View.INVISIBLE, rv.getChildAt(1).findViewById(R.id.ibSelectImg).getVisibility());
        assertEquals(View.GONE, rv.getChildAt(2).findViewById(R.id.markView).getVisibility());

        rv.getChildAt(2).performClick();
        // Laying out again rebinds the cards, so their visibility reflects the new selection.
        layout(rv);
        // The listener gets the adapter position 2, not the colour string.
        assertEquals(Arrays.asList(2), picked);
        assertEquals(View.VISIBLE, rv.getChildAt(2).findViewById(R.id.markView).getVisibility());
        // Red's mark goes GONE, so only one card stays marked.
        assertEquals(View.GONE, rv.getChildAt(1).findViewById(R.id.markView).getVisibility());
    }
}
