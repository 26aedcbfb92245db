package app.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    private ImagePicker pick(Uri uri) {
        ImagePicker picker = new ImagePicker(activity);
        picker.setCallback(new ImagePicker.Callback() {
            public void onImageReady() { calls.add("ready " + picker.path); }
            public void onLoadingFinished() { calls.add("finished"); }
            public void onLoadingStarted() { calls.add("started"); }
        });
        picker.handleResult(new Intent().setData(uri), 9);
        return picker;
    }

    @Test
    public void aPickedFileIsReadyUnderItsOwnPath() throws Exception {
        File file = new File(activity.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        pick(Uri.fromFile(file));
        assertEquals(List.of("started", "finished", "ready " + file.getPath()), calls);
    }

    @Test
    public void contentWithoutAFilePathIsCopiedToTheCache() throws Exception {
        Uri uri = Uri.parse("content://media/external/images/media/7");
        byte[] bytes = {1, 2, 3};
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        ImagePicker picker = pick(uri);
        assertEquals(activity.getCacheDir(), new File(picker.path).getParentFile());
        assertArrayEquals(bytes, Files.readAllBytes(new File(picker.path).toPath()));
    }

    @Test
    public void anUnreadablePickOnlyEndsTheLoading() {
        ImagePicker picker = pick(Uri.parse("content://media/external/images/media/8"));
        assertNull(picker.path);
        assertEquals(List.of("started", "finished"), calls);
    }
}
