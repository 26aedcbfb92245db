/*
 * Resolves the one launcher activity that this app's package declares and starts it through its
 * full lifecycle with the same main intent. It checks that the activity is the home screen with
 * its button showing. It then draws the window's decor view into an ARGB bitmap, writes that
 * bitmap as a PNG and reads the file back.
 */
package sweet.face.auth.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import beauty.picshop.sweet.face.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's start: the launcher that the manifest names opens and draws the home. The README's
 * start command runs this test alone; it writes the home screen to the PNG named by the property
 * home.png (target/home.png by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeScreenTest {

    @Test
    public void theManifestsLauncherOpensTheHome() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Setting the package on the intent limits the query to this app's own activities. Exactly
        // one must answer, because the cast below takes the first result only.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launchers.get(0).activityInfo.name);

        // setup() runs create, start, post-create, resume and visible, so the decor view has been
        // measured and laid out with a nonzero size before it is drawn into the bitmap.
        Activity home = Robolectric.buildActivity(launcher, main).setup().get();

        assertTrue(home instanceof HomeOption3Activity);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_btn_7).getVisibility());
        View screen = home.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // With no system property set, the path is relative to the working directory. The
        // FileOutputStream constructor throws if the parent folder does not exist.
        File png = new File(System.getProperty("home.png", "target/home.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Decoding the file back shows that compress wrote a readable PNG, not only that the
        // stream opened.
        assertEquals(screen.getWidth(), BitmapFactory.decodeFile(png.getPath()).getWidth());
    }
}
