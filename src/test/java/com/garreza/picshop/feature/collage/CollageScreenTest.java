/*
 * Robolectric tests with native graphics on a 360 by 640 dp xhdpi display. They open
 * CollageArtActivity on solid-colour photos served through the content resolver and press its
 * buttons and touch its screen. Between steps, idle drains the main looper so that clicks and
 * loads finish before each check. The OnScreen helpers then report how much of a view shows on a
 * screen capture, or how many sticker pixels stay opaque. The tests cover the 16:9 ratio layout,
 * the sticker eraser, the transparency strip, and Back first closing a sticker's strip and then
 * asking to discard.
 */
package com.garreza.picshop.feature.collage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import beauty.picshop.sweet.face.camera.R;
import sweet.face.footer.lists.OnScreen;

/** The collage editor on the display that start.sh uses: the collage, its stickers and texts show whole. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollageScreenTest {

    /**
     * Runs the tasks queued on the paused main looper, so work posted by clicks and loads is done
     * before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the collage on photos of the colours, as the home's collage picker opens it on photos of the media store. */
    static CollageArtActivity open(int... colors) {
        // AsyncTask work runs at once on the calling thread, so the photos load during setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Creating PicassoProvider gives Picasso the context it needs for Picasso.get().
        Robolectric.buildContentProvider(PicassoProvider.class).create();
        Application app = RuntimeEnvironment.getApplication();
        long[] ids = new long[colors.length];
        for (int i = 0; i < colors.length; i++) {
            Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colors[i]);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            // Each photo gets id 20 + i, and its media-store content URI serves a fresh stream of
            // the PNG bytes on each open.
            ids[i] = 20 + i;
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ids[i]),
                    () -> new ByteArrayInputStream(bytes.toByteArray()));
        }
        Intent intent = new Intent(app, CollageArtActivity.class).putExtra("photo_id_list", ids)
                .putExtra("photo_orientation_list", new int[colors.length]);
        // visible() attaches the window, so views are laid out and can be drawn for screen
        // captures.
        CollageArtActivity collage = Robolectric.buildActivity(CollageArtActivity.class, intent).setup().visible().get();
        idle();
        return collage;
    }

    /** Adds the first sticker of the page that the collage's Sticker button opens. */
    private static View addSticker(CollageArtActivity collage) {
        collage.findViewById(R.id.button_mirror_sticker).performClick();
        idle();
        return OnScreen.pickSticker(collage);
    }

    @Test
    public void theCollageAndItsStickerAndTextShowWhole() {
        CollageArtActivity collage = open(Color.RED, Color.BLUE);
        collage.findViewById(R.id.button_collage_ratio).performClick();
        collage.findViewById(R.id.button169).performClick();
        idle();
        Bitmap wide = OnScreen.screen(collage);
        // With the 16:9 ratio chosen, shownShare must exceed 0.98 for each photo colour within the
        // collage view.
        assertTrue(OnScreen.shownShare(wide, collage.collageView, Color.RED) > 0.98f);
        assertTrue(OnScreen.shownShare(wide, collage.collageView, Color.BLUE) > 0.98f);

        View sticker = addSticker(collage);
        collage.findViewById(R.id.button_mirror_text).performClick();
        idle();
        View written = OnScreen.writeText(collage, "Hello");

        // Captured again after both additions, so the sticker and the text are each checked as
        // they show together.
        Bitmap screen = OnScreen.screen(collage);
        assertTrue(OnScreen.shownShare(screen, sticker, null) > 0.98f);
        assertTrue(OnScreen.shownShare(screen, written, null) > 0.98f);
    }

    @Test
    public void theStickerEraserErasesWhereTheFingerMovesOnTheScreenAndBackThenClosesItsStrip() {
        CollageArtActivity collage = open(Color.RED, Color.BLUE);
        View sticker = addSticker(collage);
        // The opaque pixel count before erasing is the baseline for the drop of more than 5
        // percent checked below.
        int before = OnScreen.opaquePixels(sticker);
        // The sticker goes on at the middle of the display.
        float x = collage.getResources().getDisplayMetrics().widthPixels / 2f;
        float y = collage.getResources().getDisplayMetrics().heightPixels / 2f;
        OnScreen.tapAt(collage, x, y);
        OnScreen.tapOnScreen(collage, collage.findViewById(R.id.btn_sticker_eraser));
        // A 200-pixel stroke across the middle of the display runs through the sticker placed
        // there.
        OnScreen.drag(collage, x - 100, y, x + 100, y);
        OnScreen.tapOnScreen(collage, collage.findViewById(R.id.btn_eraser_sticker_done));

        assertTrue(OnScreen.opaquePixels(sticker) < before * 0.95f);

        assertTrue(collage.findViewById(R.id.ll_sticker_edit_option).isShown());
        // Back first closes the sticker's strip; with nothing selected, the next Back shows the
        // discard dialog.
        collage.onBackPressed();
        assertFalse(collage.findViewById(R.id.ll_sticker_edit_option).isShown());
        collage.onBackPressed();
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
    }

    @Test
    public void anAddedStickerShowsWholeAndItsStripClosesByTouchAndBack() {
        CollageArtActivity collage = open(Color.RED, Color.BLUE);
        View sticker = addSticker(collage);
        assertTrue(OnScreen.shownShare(OnScreen.screen(collage), sticker, null) > 0.98f);
        // A touch on the sticker, at the middle of the display, shows its strip.
        OnScreen.tapAt(collage, collage.getResources().getDisplayMetrics().widthPixels / 2f,
                collage.getResources().getDisplayMetrics().heightPixels / 2f);
        // The transparency button opens its own strip, and its done button closes it while the
        // sticker's option strip stays shown.
        OnScreen.tapOnScreen(collage, collage.findViewById(R.id.btn_sticker_transparent));
        assertTrue(collage.findViewById(R.id.ll_sticker_edit_transparent).isShown());
        OnScreen.tapOnScreen(collage, collage.findViewById(R.id.btn_transparent_sticker_done));
        assertFalse(collage.findViewById(R.id.ll_sticker_edit_transparent).isShown());
        assertTrue(collage.findViewById(R.id.ll_sticker_edit_option).isShown());

        // Back deselects the sticker and closes its strip; the next Back asks to discard.
        collage.onBackPressed();
        assertFalse(collage.findViewById(R.id.ll_sticker_edit_option).isShown());
        collage.onBackPressed();
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
    }
}
