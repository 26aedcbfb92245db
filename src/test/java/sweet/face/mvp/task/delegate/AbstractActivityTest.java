/*
 * Exercises AbstractActivity's toolbar through two minimal subclasses that differ in
 * getToolbarType. NaviScreen records in onPrepare whether contentContainer already exists and is
 * still empty, so the test requires onPrepare to run after the container is created but before
 * content fills it. The NAVI screen must show the bar, take a title and finish from its back view;
 * the NONE screen must hide the bar.
 */
package sweet.face.mvp.task.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import beauty.picshop.sweet.face.camera.R;

@RunWith(RobolectricTestRunner.class)
public class AbstractActivityTest {

    public static class NaviScreen extends AbstractActivity {
        boolean containerReadyBeforeLayout;

        @Override
        protected ToolbarType getToolbarType() {
            return ToolbarType.NAVI;
        }

        @Override
        protected void onPrepare() {
            // False if onPrepare runs before contentContainer is assigned or after children are
            // added.
            containerReadyBeforeLayout = contentContainer != null && contentContainer.getChildCount() == 0;
        }
    }

    public static class BareScreen extends AbstractActivity {
        @Override
        protected ToolbarType getToolbarType() {
            return ToolbarType.NONE;
        }
    }

    @Test
    public void naviScreenShowsTitleBarWhoseBackLeaves() {
        NaviScreen screen = Robolectric.buildActivity(NaviScreen.class).setup().get();
        assertTrue(screen.containerReadyBeforeLayout);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tool_bar).getVisibility());

        screen.showDialogTitle("Share");
        assertEquals("Share", ((TextView) screen.findViewById(R.id.tool_title)).getText().toString());
        screen.findViewById(R.id.tool_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bareScreenHasNoBar() {
        BareScreen screen = Robolectric.buildActivity(BareScreen.class).setup().get();
        // GONE rather than INVISIBLE, so the hidden bar also takes no layout space.
        assertEquals(View.GONE, screen.findViewById(R.id.tool_bar).getVisibility());
    }
}
