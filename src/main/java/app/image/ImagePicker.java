package app.image;

import android.app.Activity;
import android.content.Intent;

import app.file.UriPathHelper;

/**
 * Turns a gallery pick into a readable file path: handleResult copies the picked content where
 * needed, sets path and calls onImageReady; a pick that can't be read leaves path null and only
 * ends the loading.
 */
public class ImagePicker {
    public String path;
    private final Activity activity;
    private Callback callback;

    public interface Callback {
        void onImageReady();

        void onLoadingFinished();

        void onLoadingStarted();
    }

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void handleResult(Intent intent, int requestCode) {
        callback.onLoadingStarted();
        path = intent == null ? null : UriPathHelper.getPath(activity, intent.getData());
        callback.onLoadingFinished();
        if (path != null) {
            callback.onImageReady();
        }
    }
}
