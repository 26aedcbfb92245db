package picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.photo.frame.async.MyAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes the picture that the system picker returned and copies it into the app's cache, so that
 * the next screen can read it as a file. The listener hears when the copy starts and ends, and
 * onFrameSelected once background holds the file's path. A picture that cannot be read ends the
 * load and selects nothing.
 */
public class FrameDialog {

    public interface Listener {
        void onFrameSelected();

        void onLoadStart();

        void onLoadEnd();
    }

    private final Activity activity;
    private Listener listener;
    public String background;

    public FrameDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void handleResult(Intent data, int requestCode) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) return;
        File file = new File(activity.getCacheDir(), "picked" + requestCode);
        new MyAsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                listener.onLoadStart();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try (InputStream in = activity.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean copied) {
                listener.onLoadEnd();
                if (copied) {
                    background = file.getAbsolutePath();
                    listener.onFrameSelected();
                }
            }
        }.execute();
    }
}
