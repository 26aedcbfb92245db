/*
 * Checks how BitmapLoadTask ties an ImageView to a single load through the TaskDrawable placed on
 * it. The bind helper builds a task whose GridViewItem holds 7L and installs a placeholder
 * TaskDrawable that points back at that task, so cancelPotentialLoad and onPostExecute can find
 * whichever task is bound to the view. One test covers which requests cancel the bound task; the
 * other checks that a replaced task cannot overwrite the image.
 */
package sweet.face.imageload;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.garreza.picshop.model.GridViewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoadTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Bitmap placeholder = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

    private BitmapLoadTask bind(ImageView view) {
        BitmapLoadTask task = new BitmapLoadTask(context, view,
                new GridViewItem(null, "", 0, false, 7L, 0), false, 100);
        // The drawable carries the task, so later lookups on the view reach it; a second bind
        // replaces it.
        view.setImageDrawable(new BitmapLoadTask.TaskDrawable(context.getResources(), placeholder, task));
        return task;
    }

    @Test
    public void aNewRequestCancelsAnUnstartedOrOtherLoadButNotTheSameOne() {
        ImageView view = new ImageView(context);
        BitmapLoadTask unstarted = bind(view);
        // doInBackground has not run yet, so even a request with the same key 7L cancels it and
        // returns true.
        assertTrue(BitmapLoadTask.cancelPotentialLoad(7L, view));
        assertTrue(unstarted.isCancelled());

        BitmapLoadTask running = bind(view);
        // Called directly on the test thread; afterwards a request for 7L leaves this task alone,
        // while 8L cancels it.
        running.doInBackground(7L);
        assertFalse(BitmapLoadTask.cancelPotentialLoad(7L, view));
        assertFalse(running.isCancelled());
        assertTrue(BitmapLoadTask.cancelPotentialLoad(8L, view));
        assertTrue(running.isCancelled());
    }

    @Test
    public void onlyTheTaskStillBoundToTheViewSetsTheImage() {
        ImageView view = new ImageView(context);
        BitmapLoadTask stale = bind(view);
        BitmapLoadTask current = bind(view);
        Bitmap result = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // This task's drawable was replaced by the second bind, so its result must leave the
        // placeholder in place.
        stale.onPostExecute(result);
        assertTrue(view.getDrawable() instanceof BitmapLoadTask.TaskDrawable);
        current.onPostExecute(result);
        assertSame(result, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
