/*
 * Launches SaveAndShareActivity on a small JPEG written into the app's external pictures folder
 * and checks each way out of the screen. These are the system chooser, a share to one named app,
 * setting the wallpaper, Done back to HomeOption3Activity, and the screen state after a result for
 * request 104. Started intents are read from the activity's shadow, and the shared photo is
 * matched to the file by scheme and last path segment.
 */
package sweet.face.mvp.task.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import beauty.picshop.sweet.face.camera.R;
import sweet.face.auth.cache.HomeJobsTest;
import sweet.face.auth.cache.HomeOption3Activity;

/** The share screen's ways out: the chooser, a named app, Done back to the home. */
@RunWith(RobolectricTestRunner.class)
public class SaveAndShareActivityTest {
    private SaveAndShareActivity share;
    private Uri photo;

    @Before
    public void setUp() throws Exception {
        // An 8 × 8 JPEG at quality 90 gives a real file the screen can read and share.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "saved.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Kept as a file Uri only to compare its file name with that of the content Uri that is
        // shared.
        photo = Uri.fromFile(file);
        HomeJobsTest.forgetProviderFolders();
        // The cut editor hands over a plain path; the share screen reads it as that file.
        share = Robolectric.buildActivity(SaveAndShareActivity.class,
                new Intent().putExtra("KEY_CHOOSE", file.getPath()).putExtra("fromAct", 1)).setup().get();
    }

    @Test
    public void shareOffersThePhotoToEveryAppThatTakesIt() {
        share.findViewById(R.id.share_all).performClick();

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertIsThePhoto(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aNamedAppGetsThePhotoAndCaptionOnlyWhenInstalled() {
        share.findViewById(R.id.share_instagram).performClick();
        // Without the package installed, no activity starts and a toast names the app instead.
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals("Instagram is not installed", ShadowToast.getTextOfLatestToast());

        install("com.instagram.android");
        share.findViewById(R.id.share_instagram).performClick();

        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals("com.instagram.android", sent.getPackage());
        assertIsThePhoto(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The caption is the happysticker string with one trailing space.
        assertEquals(share.getString(R.string.happysticker) + " ", sent.getStringExtra(Intent.EXTRA_TEXT));

        install("com.twitter.android");
        share.findViewById(R.id.share_twitter).performClick();
        // Twitter takes the same path once it is installed.
        assertIsThePhoto(shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        // Registers the package with the shadow package manager so the activity's installed check
        // finds it.
        shadowOf(share.getPackageManager()).installPackage(app);
    }

    /** Other apps get the photo through the app's provider: Android 7 and later refuse a file Uri in an intent. */
    private void assertIsThePhoto(Uri stream) {
        assertEquals("content", stream.getScheme());
        // A content Uri has another path but keeps saved.jpg as its last segment.
        assertEquals(photo.getLastPathSegment(), stream.getLastPathSegment());
    }

    @Test
    public void setWallpaperPutsTheShownPhotoOnTheHomeScreen() {
        // Makes paused AsyncTask background work run inline on the calling thread, so the
        // wallpaper is set before the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        share.findViewById(R.id.share_wallpaper).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.img)).getDrawable()).getBitmap();
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(share)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // sameAs compares size, config and pixels, so the set wallpaper has to match the shown
        // bitmap.
        assertTrue(shown.sameAs(wallpaper));
    }

    @Test
    public void doneGoesBackToTheHome() {
        share.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));

        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(HomeOption3Activity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP brings an existing home instance back with the activities above it cleared,
        // and the share screen itself finishes.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(share.isFinishing());
    }

    @Test
    public void aStickerPackResultShowsItsStateOnTheScreen() {
        // Request 104 coming back cancelled shows the loading view in place of the options, and
        // the not-added fragment appears once the looper idles.
        share.onActivityResult(104, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(android.view.View.VISIBLE, share.findViewById(R.id.share_loading).getVisibility());
        assertEquals(android.view.View.GONE, share.findViewById(R.id.share_options).getVisibility());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(share.getSupportFragmentManager().findFragmentByTag("sticker_pack_not_added") != null);

        // RESULT_OK for the same request shows the error view and hides the progress.
        share.onActivityResult(104, android.app.Activity.RESULT_OK, null);
        assertEquals(android.view.View.VISIBLE, share.findViewById(R.id.share_error).getVisibility());
        assertEquals(android.view.View.GONE, share.findViewById(R.id.share_progress).getVisibility());
    }
}
