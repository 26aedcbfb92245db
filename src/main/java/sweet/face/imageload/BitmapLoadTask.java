/*
 * Loads a grid item's bitmap off the main thread and puts it in an ImageView. TaskDrawable links a
 * view's current drawable back to the task loading for it. That link lets cancelPotentialLoad stop
 * a stale load before a new one, and lets onPostExecute set the bitmap only if the view still
 * points at this task. Both the view and the task are held through weak references.
 */
package sweet.face.imageload;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Toast;

import com.photo.frame.async.MyAsyncTask2;

import java.lang.ref.WeakReference;

import com.garreza.picshop.model.GridViewItem;

public class BitmapLoadTask extends MyAsyncTask2<Long, Void, Bitmap> {

    /**
     * Holds its task weakly, so a drawable left on a view does not keep the task alive.
     */
    public static class TaskDrawable extends BitmapDrawable {
        private final WeakReference<BitmapLoadTask> taskRef;

        public TaskDrawable(Resources res, Bitmap bitmap, BitmapLoadTask task) {
            super(res, bitmap);
            this.taskRef = new WeakReference<>(task);
        }

        public BitmapLoadTask getTask() {
            return this.taskRef.get();
        }
    }

    private final WeakReference<ImageView> imageRef;
    private boolean preferCache;

    private int targetSize;
    private GridViewItem gridItem;
    private Context context;

    public BitmapLoadTask(Context context, ImageView imageView, GridViewItem item, boolean useCache, int size) {
        this.taskKey = 0;
        this.imageRef = new WeakReference<>(imageView);
        this.gridItem = item;
        this.preferCache = useCache;
        this.context = context;
        this.targetSize = size;
    }

    /**
     * Returns true when the caller should start a new load: when no task is on the view, or when
     * the task has key 0 or a different key, in which case it is cancelled first. A task with the
     * same key, for example 42 against 42, keeps running and false is returned.
     */
    public static boolean cancelPotentialLoad(long newKey, ImageView imageView) {
        BitmapLoadTask existingTask = getBitmapTask(imageView);
        if (existingTask == null) {
            return true;
        } else if (existingTask.taskKey == 0 || existingTask.taskKey != newKey) {
            existingTask.cancel(true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null for a null view, a drawable of another type, or a task already collected.
     */
    private static BitmapLoadTask getBitmapTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof TaskDrawable) {
                return ((TaskDrawable) drawable).getTask();
            }
        }
        return null;
    }

    /**
     * Stays 0 until doInBackground stores the first argument, so cancelPotentialLoad treats a task
     * that has not started as replaceable.
     */
    private long taskKey;

    @Override
    public Bitmap doInBackground(Long... longs) {
        taskKey = longs[0];
        Bitmap result = null;
        try {
            // With preferCache set and a cached thumbnail present, the item's bitmap scaled to
            // targetSize is returned; otherwise the full bitmap is returned.
            if (this.preferCache && gridItem.getCachedThumbnail() != null) {
                return gridItem.getScaledBitmap(this.targetSize);
            }
            result = gridItem.getBitmap();
        } catch (OutOfMemoryError oom) {
            // Ignore, result stays null
        } catch (Exception e) {
            // Ignore
        }
        return result;
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(this.context, this.context.getString(2131886299), Toast.LENGTH_SHORT).show();
        }
        if (isCancelled()) {
            bitmap = null;
        }
        if (this.imageRef != null && bitmap != null && !bitmap.isRecycled()) {
            ImageView imageView = imageRef.get();
            BitmapLoadTask task = getBitmapTask(imageView);
            // The identity check skips a view that was handed to a newer task in the meantime.
            if (this == task && imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
