/*
 * Checks how FrameDialog handles the result for a picked picture. The picked Uri is copied to a
 * file whose path lands in the dialog's background field, and the listener hears start, then end,
 * and then selected only when the copy succeeds. AsyncTask work runs inline and the main looper is
 * idled, so the posted callbacks have fired before the asserts.
 */
package picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FrameDialogTest {

    /**
     * Listener calls in arrival order, each followed by a space.
     */
    private final StringBuilder calls = new StringBuilder();
    private FrameDialog dialog;
    private Activity activity;

    @Before
    public void setUp() {
        // Runs AsyncTask background work on the calling thread, so the copy finishes inside
        // handleResult.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new FrameDialog(activity);
        dialog.setListener(new FrameDialog.Listener() {
            public void onFrameSelected() { calls.append("selected "); }
            public void onLoadStart() { calls.append("start "); }
            public void onLoadEnd() { calls.append("end "); }
        });
    }

    @Test
    public void pickedPictureIsCopiedToAFileThenSelected() throws Exception {
        File picked = new File(activity.getFilesDir(), "photo.jpg");
        byte[] bytes = {1, 2, 3, 4, 5};
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(bytes);
        }

        dialog.handleResult(new Intent().setData(Uri.fromFile(picked)), 999);
        // Runs the callbacks that the task posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("start end selected ", calls.toString());
        // The copied file must hold the same five bytes as the picked one.
        assertArrayEquals(bytes, Files.readAllBytes(new File(dialog.background).toPath()));
    }

    @Test
    public void unreadablePictureEndsTheLoadAndSelectsNothing() {
        // A file Uri for a file that was never written, so reading it fails.
        dialog.handleResult(new Intent().setData(Uri.fromFile(new File(activity.getFilesDir(), "gone.jpg"))), 999);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("start end ", calls.toString());
        // background stays null when the copy fails.
        assertNull(dialog.background);
    }
}
