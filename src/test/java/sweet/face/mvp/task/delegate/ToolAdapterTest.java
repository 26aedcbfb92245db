/*
 * Checks in Robolectric that ToolAdapter, bound to a horizontal RecyclerView inside a real
 * activity, reports the tapped position to its listener. It also checks that the tapped cell is
 * redrawn with the selected colour and icon while the other cell keeps its normal icon, and that
 * each cell is a sixth of the screen wide. The RecyclerView is never attached to the activity, so
 * `layout` measures and lays it out by hand before any child view is read.
 */
package sweet.face.mvp.task.delegate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import beauty.picshop.sweet.face.camera.R;
import model.ToolItem;

@RunWith(RobolectricTestRunner.class)
public class ToolAdapterTest {

    /**
     * Without a parent nothing measures this RecyclerView, so its children exist only after this
     * explicit measure and layout into a fixed 1200 x 200 box.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1200, 200);
    }

    private static int iconOf(RecyclerView rv, int i) {
        // Robolectric's drawable shadow records the resource id the drawable came from, so the
        // test compares which icon was set rather than comparing drawable objects.
        return shadowOf(((ImageView) rv.getChildAt(i).findViewById(R.id.tool_icon)).getDrawable()).getCreatedFromResId();
    }

    private static int colourOf(RecyclerView rv, int i) {
        return ((TextView) rv.getChildAt(i).findViewById(R.id.tool_label)).getCurrentTextColor();
    }

    @Test
    public void theTappedToolIsReportedAndShownActive() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<ToolItem> tools = new ArrayList<>();
        for (String name : new String[]{"Crop", "Draw"}) {
            ToolItem t = new ToolItem();
            t.label = name;
            t.iconRes = R.drawable.color_card_mark;
            // The two drawables are distinct existing resources, so the selected icon can be told
            // apart from the normal one.
            t.selectedIconRes = R.drawable.focus_cursor;
            tools.add(t);
        }
        List<Integer> picked = new ArrayList<>();
        ToolAdapter adapter = new ToolAdapter(tools, activity);
        // Every position the listener receives is appended, so after one tap the list must be
        // exactly [1], with no duplicate report.
        adapter.setListener(picked::add);
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(adapter);
        layout(rv);
        int active = ContextCompat.getColor(activity, R.color.selected_item);
        int normal = ContextCompat.getColor(activity, R.color.unselected_item);
        // Before any tap, the second cell shows the unselected colour.
        assertEquals(normal, colourOf(rv, 1));

        rv.getChildAt(1).performClick();
        // RecyclerView applies pending adapter updates during a layout pass, so the views are laid
        // out again before they are read.
        layout(rv);
        assertEquals(List.of(1), picked);
        assertEquals(active, colourOf(rv, 1));
        assertEquals(R.drawable.focus_cursor, iconOf(rv, 1));
        // Cell 0 was never tapped, so it keeps its normal icon.
        assertEquals(R.drawable.color_card_mark, iconOf(rv, 0));
        // six cells across the screen
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 6, rv.getChildAt(0).getLayoutParams().width);
    }
}
