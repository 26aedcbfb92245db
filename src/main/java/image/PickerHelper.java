package image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes the result of an image pick (ACTION_GET_CONTENT) and copies the picked image into a file of
 * the app's cache, off the main thread; then filePath names that file and the callback hears
 * onPicked, on the main thread.
 */
public class PickerHelper {

    public interface Callback {
        void onPicked();

        void onCancelled();

        void onStarted();
    }

    public String filePath;
    private final Context context;
    private Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PickerHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Copies the image that data points at to the cache file "picked" + slot. */
    public void handleResult(Intent data, final int slot) {
        final Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            callback.onCancelled();
            return;
        }
        callback.onStarted();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(context.getCacheDir(), "picked" + slot);
                boolean copied = false;
                try (InputStream in = context.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    copied = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean picked = copied;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (picked) {
                            filePath = file.getAbsolutePath();
                            callback.onPicked();
                        } else {
                            callback.onCancelled();
                        }
                    }
                });
            }
        }).start();
    }
}
