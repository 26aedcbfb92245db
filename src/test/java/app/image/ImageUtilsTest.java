/*
 * Robolectric tests for ImageUtils: downscaled loading of a PNG written to a temporary folder,
 * choosing the save directory from the custom folder preference, and probing whether a directory
 * can be written.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import res.StringIds;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String writePng(int w, int h) throws Exception {
        // TemporaryFolder.newFile fails if the name already exists, so this helper can run only
        // once per test.
        File f = tmp.newFile("photo.png");
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    @Test
    public void loadScaledBitmapHalvesUntilTheLongSideFits() throws Exception {
        String path = writePng(400, 200);
        Bitmap scaled = ImageUtils.loadScaledBitmap(path, 100);
        // 400 by 200 with a limit of 100 halves twice, 400 to 200 to 100 and 200 to 100 to 50; a
        // limit of 0 loads the full size.
        assertEquals(100, scaled.getWidth());
        assertEquals(50, scaled.getHeight());
        Bitmap full = ImageUtils.loadScaledBitmap(path, 0);
        assertEquals(400, full.getWidth());
    }

    @Test
    public void aCustomSaveFolderIsUsedOnlyWhileItCanBeWritten() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File custom = tmp.newFolder("custom");
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("save_image_directory_custom", custom.getAbsolutePath()).commit();
        assertEquals(custom.getAbsolutePath() + File.separator, ImageUtils.getSaveDirectory(context, false, false, true));

        // Deleting the folder makes it unwritable, so the same call falls back to a path ending in
        // the app's save folder name.
        custom.delete();
        String fallback = ImageUtils.getSaveDirectory(context, false, false, true);
        assertTrue(fallback.endsWith(context.getString(StringIds.saveFolder)));
        // With the third argument true, the custom path comes back even though the folder no
        // longer exists.
        assertEquals(custom.getAbsolutePath() + File.separator, ImageUtils.getSaveDirectory(context, false, true, true));
    }

    @Test
    public void canWriteDirectoryProbesAndCleansUp() throws Exception {
        File dir = tmp.newFolder("out");
        assertTrue(ImageUtils.canWriteDirectory(dir.getAbsolutePath() + File.separator));
        // The probe must leave nothing behind in the folder it tested.
        assertEquals(0, dir.list().length);
        File plain = tmp.newFile("plain");
        assertFalse(ImageUtils.canWriteDirectory(plain.getAbsolutePath() + File.separator));
    }
}
