/*
 * Verifies BaseFragment's setup hooks with a subclass that records each call in calls. Adding it
 * with commitNow runs the fragment's creation before the assertions, with no looper idling. By
 * then initData, initViews and setListeners must each have run once in that order, context must
 * already be the host activity during initData, and initViews must receive the view inflated from
 * getLayoutId.
 */
package sweet.face.mvp.task.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import beauty.picshop.sweet.face.camera.R;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class Screen extends BaseFragment {
        final List<String> calls = new ArrayList<>();
        Object contextAtInit;
        View found;

        @Override
        protected void initData() {
            calls.add("data");
            // context comes from BaseFragment, so it must be set before initData is called.
            contextAtInit = context;
        }

        @Override
        protected void initViews(View view) {
            calls.add("views");
            found = view.findViewById(R.id.text);
        }

        @Override
        protected void setListeners() {
            calls.add("listeners");
        }

        @Override
        protected int getLayoutId() {
            // This layout must contain a TextView with id text for initViews to find it.
            return R.layout.font_text;
        }
    }

    @Test
    public void hooksRunInOrderWithContextThenTheInflatedLayout() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Screen screen = new Screen();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        assertEquals(List.of("data", "views", "listeners"), screen.calls);
        assertSame(activity, screen.contextAtInit);
        assertTrue(screen.found instanceof TextView);
    }
}
