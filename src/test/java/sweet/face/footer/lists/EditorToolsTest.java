/*
 * Drives the photo editor activity under Robolectric with native graphics. Each test writes a
 * generated bitmap to the cache, opens the editor on it through an intent, presses a tool's button
 * and works that tool's panel. It then checks the editor's originalBitmap, its previewBitmap, the
 * saved file or pixels drawn from the screen. setUp makes AsyncTask work run inline, reports an
 * OpenGL ES 2 device and creates Picasso's content provider before any editor opens. After each
 * click the main looper is idled for 100 ms. Other helpers force a 1080×1920 layout, count pixels
 * and map points between photo and screen through the editor's mainMatrix.
 */
package sweet.face.footer.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import beauty.picshop.sweet.face.camera.R;
import com.garreza.picshop.feature.cut.CutActivity;
import paint.brush.BrushEditorFragment;
import paint.brush.FolderAssets;
import sweet.face.provider.support.StickerHolder;

/** The editor's tools, each from the editor's own button on a photo, change that photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {
    /**
     * The controller is kept so a test can recreate the activity. After a recreate, editor must be
     * read again from the controller because the old instance has been destroyed.
     */
    private ActivityController<FrameEditorActivity> controller;
    private FrameEditorActivity editor;

    @Before
    public void setUp() throws Exception {
        // Running each AsyncTask's work on the calling thread means its result is posted by the
        // time the looper is idled, rather than depending on a background thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor version in the
        // lower 16, so this value reports OpenGL ES 2.0 to anything that queries the device
        // configuration.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        // Creating the provider runs its onCreate. Code that asks Picasso for its default instance
        // then finds a context.
        Robolectric.buildContentProvider(PicassoProvider.class).create();
    }

    /** Opens the editor on a photo of one colour, as the home opens it on a picked photo. */
    private void open(int color) throws Exception {
        // Every single-colour photo is 600×400. Tests that trace sizes, such as the rotate test,
        // rely on those dimensions.
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        open(photo);
    }

    private void open(Bitmap photo) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each open writes to the same cache file, replacing the previous photo. Only the path is
        // passed on, and the editor decodes the file itself.
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, FrameEditorActivity.class).putExtra("selectedImagePath", file.getPath())
                .putExtra("fromFile", true).putExtra("MAX_SIZE", 1500).putExtra("selectedFrameType", -2);
        // visible() attaches the window after setup(), so the editor's views are measured, laid
        // out and can be clicked and drawn.
        controller = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().visible();
        editor = controller.get();
        idle();
    }

    static void idle() {
        // idleFor moves the paused looper's clock forward 100 ms and runs every task due by then,
        // including fragment transactions and short delayed posts. Anything delayed longer stays
        // queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Returns every pixel as an ARGB int, row after row, using the width as the stride.
     */
    static int[] pixelsOf(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    static int pixelsOf(Bitmap bitmap, int color) {
        int count = 0;
        // Samples only every second column of every second row, so the result is about a quarter
        // of the true count. A 600×400 bitmap of one colour gives 300 × 200 = 60000.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (bitmap.getPixel(x, y) == color) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Drags a finger across the middle of the view, drawing it after each move as the screen does. */
    static void stroke(View view) {
        // The view is drawn once before the first event and again after each event, into a bitmap
        // of the view's own size, the way a screen redraws between touches.
        Canvas screen = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(screen);
        for (int i = 0; i <= 5; i++) {
            // i = 0 is the down event, i = 1 to 4 are moves and i = 5 is the up event, six events
            // in all.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            long now = SystemClock.uptimeMillis();
            // x goes from 10% of the width at i = 0 to 0.1 + 0.16 × 5 = 90% at i = 5, while y
            // stays on the horizontal midline. Each event's down time and event time are both the
            // current uptime.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() * (0.1f + 0.16f * i), view.getHeight() / 2f, 0));
            view.draw(screen);
        }
    }

    @Test
    public void theBorderToolDrawsOnThePhotoInTheChosenColour() throws Exception {
        open(0xFF808080);
        // Only the reference is kept. The later assertNotSame requires the editor to replace the
        // bitmap object, not just change its pixels.
        Bitmap before = editor.originalBitmap;
        editor.findViewById(R.id.btnFrameEditorBorderBitmap).performClick();
        idle();
        View border = editor.getSupportFragmentManager().findFragmentByTag("borderBitmapFragment").getView();
        RecyclerView colors = border.findViewById(R.id.rvColors);
        // Cell 0 is the picker entry: it opens the colour wheel.
        colors.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getLatestDialog returns the most recently shown dialog. Null here would mean the first
        // cell did not open the colour wheel.
        Dialog wheel = ShadowDialog.getLatestDialog();
        assertNotNull(wheel);
        wheel.dismiss();
        idle();
        // Cell 1 is the first real colour. The check at the end expects pure black pixels from it.
        colors.findViewHolderForAdapterPosition(1).itemView.performClick();
        stroke(((ViewGroup) border.findViewById(R.id.previewContainer)).getChildAt(0));
        border.findViewById(R.id.ibDone).performClick();
        idle();

        assertNotSame(before, editor.originalBitmap);
        // Counts sampled pixels that are exactly opaque black. On the grey photo these can only
        // come from the stroke drawn in the chosen colour.
        assertTrue(pixelsOf(editor.originalBitmap, 0xFF000000) > 0);
    }

    @Test
    public void colourSplashTurnsThePhotoGreyOutsideTheStroke() throws Exception {
        open(0xFFFF0000);
        // The baseline is a sampled count of pure red pixels. With the whole photo red, any pixel
        // the tool turns grey lowers the count.
        int red = pixelsOf(editor.originalBitmap, 0xFFFF0000);
        assertTrue(red > 0);
        editor.findViewById(R.id.button_pip_color).performClick();
        idle();
        View splash = editor.getSupportFragmentManager().findFragmentByTag("blur_fragment").getView();
        splash.findViewById(R.id.btn_save).performClick();
        idle();

        // No stroke is drawn before saving. The check passes once fewer than half of the sampled
        // red pixels remain pure red.
        assertTrue(pixelsOf(editor.originalBitmap, 0xFFFF0000) < red / 2);
    }

    @Test
    @Config(shadows = FolderAssets.class)
    public void theDrawingToolStampsItsBrushOnThePhoto() throws Exception {
        open(0xFF808080);
        editor.findViewById(R.id.button_pip_brush).performClick();
        idle();
        // The cast fails if the fragment under this tag is of another type, so the tag and the
        // class must match.
        BrushEditorFragment draw = (BrushEditorFragment) editor.getSupportFragmentManager().findFragmentByTag("brushFragment");
        stroke(((ViewGroup) draw.getView().findViewById(R.id.canvasContainer)).getChildAt(0));
        draw.getView().findViewById(R.id.doneButton).performClick();
        idle();

        // The first brush, dots, stamps red dots.
        assertTrue(pixelsOf(editor.originalBitmap, 0xFFD50000) > 0);
    }

    @Test
    public void theCutOutAddsTheLassoedPartOfAPickedPhotoAsASticker() throws Exception {
        open(0xFF808080);
        // A 300×300 red square is saved in the editor's cache. It comes back as the image chosen
        // in the picker.
        File part = new File(editor.getCacheDir(), "part.png");
        Bitmap red = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        try (FileOutputStream out = new FileOutputStream(part)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ViewGroup stickers = editor.findViewById(R.id.sticker_view_container);
        int before = stickers.getChildCount();

        editor.findViewById(R.id.button_pip_cut).performClick();
        // getNextStartedActivityForResult returns the next recorded start for a result. The button
        // must start it with request code 9.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(9, pick.requestCode);
        // Delivers RESULT_OK with the square's file Uri as data to the editor, as a chosen image
        // would arrive. The editor answers by starting the cut screen.
        shadowOf(editor).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(part)));
        idle();
        ShadowActivity.IntentForResult cut = shadowOf(editor).getNextStartedActivityForResult();
        // getIntExtra returns 0 when the extra is missing, so this fails unless the editor really
        // passes -2.
        assertEquals(-2, cut.intent.getIntExtra("from", 0));
        // The cut activity is built from the editor's own intent, so it sees the same extras and
        // the picked image.
        CutActivity cutter = Robolectric.buildActivity(CutActivity.class, cut.intent).setup().visible().get();
        idle();
        View lasso = cutter.cutView;
        // Points are fractions of the lasso view's size. They trace a square from 30% to 70% on
        // each axis and end at (0.3, 0.31), just short of the start, so the lasso nearly closes.
        float[][] square = {{0.3f, 0.3f}, {0.7f, 0.3f}, {0.7f, 0.7f}, {0.3f, 0.7f}, {0.3f, 0.31f}};
        for (int i = 0; i < square.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == square.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events go straight to onTouchEvent with event times 0, 1, 2… ms, which keeps them in
            // order. The first is a down and the last is an up.
            lasso.onTouchEvent(MotionEvent.obtain(0, i, action, lasso.getWidth() * square[i][0], lasso.getHeight() * square[i][1], 0));
        }
        idle();
        cutter.findViewById(R.id.btnSave).performClick();
        idle();
        // The cut screen must finish with RESULT_OK before its result intent is handed back.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(cutter).getResultCode());

        // Returns the cut screen's result intent to the editor under the intent that started it,
        // so the editor matches it to that request.
        shadowOf(editor).receiveResult(cut.intent, android.app.Activity.RESULT_OK, shadowOf(cutter).getResultIntent());
        idle();
        // Exactly one new child in the sticker container shows the cut-out was added once.
        assertEquals(before + 1, stickers.getChildCount());
    }

    private void layout() {
        View decor = editor.getWindow().getDecorView();
        // EXACTLY specs force the decor view to 1080×1920 px whatever display the config
        // qualifiers set. For example, w360dp-h640dp-xhdpi is 720×1280 px.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        // Idling after layout runs anything that measuring or layout posted.
        idle();
    }

    /** Clicks a view of the editor's screen after laying the screen out, as a tap does. */
    private void tap(View view) {
        // Laying out first makes the click run against views with current sizes and positions.
        // Idling afterwards lets the fragment changes and posted work the click starts finish.
        layout();
        view.performClick();
        idle();
    }

    @Test
    public void anEffectPickedInTheAdjustPanelTurnsThePhotoGrey() throws Exception {
        open(Color.rgb(200, 60, 40));
        tap(editor.findViewById(R.id.button_pip_adj));
        tap(editor.findViewById(R.id.bt_edit));
        tap(editor.findViewById(R.id.button_effects));
        // The label text shows that the panel switched to the effects page before an effect is
        // picked.
        assertEquals("Effects", ((android.widget.TextView) editor.findViewById(R.id.label)).getText().toString());
        RecyclerView effects = editor.findViewById(R.id.effect_list);
        // A RecyclerView creates its view holders during layout. Without this pass,
        // findViewHolderForAdapterPosition can return null.
        layout();
        tap(effects.findViewHolderForAdapterPosition(1).itemView); // "Mono"
        tap(editor.findViewById(R.id.bt_done));

        // The start colour rgb(200, 60, 40) has unequal channels. Equal red, green and blue at (3,
        // 3) of the preview can therefore only come from the chosen effect.
        int pixel = editor.previewBitmap.getPixel(3, 3);
        assertTrue(Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel));
    }

    @Test
    public void theAdjustPanelStillNamesThePickedPageAfterTheEditorIsRecreated() throws Exception {
        open(Color.rgb(200, 60, 40));
        // recreate() destroys the activity and builds a new one from its saved state. Any view or
        // field read from the old instance would be stale.
        controller.recreate();
        editor = controller.get();
        idle();
        layout();
        tap(editor.findViewById(R.id.button_pip_adj));
        tap(editor.findViewById(R.id.bt_edit));
        tap(editor.findViewById(R.id.button_effects));
        assertEquals("Effects", ((android.widget.TextView) editor.findViewById(R.id.label)).getText().toString());
    }

    @Test
    public void aGlitchFilterChangesThePhoto() throws Exception {
        open(Color.rgb(200, 60, 40));
        // A copy is needed because a tool may change the bitmap in place. Comparing the bitmap
        // with itself would always match.
        Bitmap before = editor.originalBitmap.copy(Bitmap.Config.ARGB_8888, false);
        tap(editor.findViewById(R.id.button_pip_glitch));
        View glitch = editor.getSupportFragmentManager().findFragmentByTag("glitch_fragment").getView();
        layout();
        // Position 8 needs a bound holder, which the layout just above provides.
        tap(((RecyclerView) glitch.findViewById(R.id.filterList)).findViewHolderForAdapterPosition(8).itemView);
        tap(glitch.findViewById(R.id.apply));

        assertEquals(before.getWidth(), editor.originalBitmap.getWidth());
        // sameAs compares size, config and every pixel. With the width equal, the photo must
        // differ in pixels.
        assertTrue(!before.sameAs(editor.originalBitmap));
    }

    /** The sticker as the screen draws it: the opacity at its middle (x, y), and how many pixels are fainter (its soft edge). */
    private static int[] drawn(View sticker, float x, float y) {
        Bitmap shot = OnScreen.alone(sticker);
        // x and y are used as coordinates in the shot. The alpha read there is the sticker's
        // opacity at that point.
        int middle = Color.alpha(shot.getPixel((int) x, (int) y));
        int soft = 0;
        for (int pixel : pixelsOf(shot)) {
            // Counts pixels that are visible but fainter than the middle. With middle = 100,
            // pixels of alpha 1 to 99 are counted, which is the sticker's soft edge.
            soft += Color.alpha(pixel) > 0 && Color.alpha(pixel) < middle ? 1 : 0;
        }
        return new int[]{middle, soft};
    }

    @Test
    public void aStickersOpacityAndBlurButtonsChangeTheSticker() throws Exception {
        open(0xFF808080);
        View sticker = addSticker();
        // The new sticker sits in the middle of the screen; a tap there selects it and shows its buttons.
        float x = editor.getResources().getDisplayMetrics().widthPixels / 2f;
        float y = editor.getResources().getDisplayMetrics().heightPixels / 2f;
        OnScreen.tapAt(editor, x, y);

        tap(editor.findViewById(R.id.btn_sticker_transparent));
        ((android.widget.SeekBar) editor.findViewById(R.id.seekbar_sticker_opacity)).setProgress(100);
        tap(editor.findViewById(R.id.btn_transparent_sticker_done));
        int[] faded = drawn(sticker, x, y);
        assertEquals(100, faded[0]);
        tap(editor.findViewById(R.id.btn_sticker_blur));
        ((android.widget.SeekBar) editor.findViewById(R.id.seekbar_sticker_blur)).setProgress(50);
        tap(editor.findViewById(R.id.btn_blur_sticker_done));

        // The blur must more than double the number of soft-edged pixels compared with the faded
        // sticker before it.
        assertTrue(drawn(sticker, x, y)[1] > 2 * faded[1]);
    }

    @Test
    public void theBlurToolBlursThePhoto() throws Exception {
        // A red 600×400 photo whose right half, columns 300 to 599, is blue.
        open(photo(Color.RED, Color.BLUE, 300, 0, 600, 400));
        tap(editor.findViewById(R.id.button_pip_blur));
        tap(editor.getSupportFragmentManager().findFragmentByTag("blur_fragment").getView().findViewById(R.id.btn_save));

        // Where the halves meet, the colours run into each other.
        Bitmap blurred = editor.originalBitmap;
        // The centre pixel, (300, 200) for a 600×400 result, is the first blue column. It starts
        // with red 0, so red above 0 there proves colour spread across the seam.
        int seam = blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2);
        assertTrue(Color.red(seam) > 0 && Color.blue(seam) > 0);
    }

    @Test
    public void aBlurEffectDoneChangesThePhotoAndCloseLeavesIt() throws Exception {
        open(photo(Color.RED, Color.BLUE, 300, 0, 600, 400));
        Bitmap before = editor.originalBitmap.copy(Bitmap.Config.ARGB_8888, false);
        tap(editor.findViewById(R.id.button_pip_blur_effect));
        tap(editor.getSupportFragmentManager().findFragmentByTag("effect_fragment").getView().findViewById(R.id.btn_close));
        // Close must remove the fragment from the manager, not only hide it.
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("effect_fragment"));
        // The photo must keep both its size and every pixel after Close.
        assertTrue(before.sameAs(editor.originalBitmap));

        tap(editor.findViewById(R.id.button_pip_blur_effect));
        View effects = editor.getSupportFragmentManager().findFragmentByTag("effect_fragment").getView();
        // Motion mode is picked before saving, so the seam check below tests that mode.
        tap(effects.findViewById(R.id.img_mode_motion));
        tap(effects.findViewById(R.id.btn_save));

        // The motion blur smears the halves into each other where they meet.
        Bitmap smeared = editor.originalBitmap;
        assertEquals(before.getWidth(), smeared.getWidth());
        int seam = smeared.getPixel(smeared.getWidth() / 2, smeared.getHeight() / 2);
        assertTrue(Color.red(seam) > 0 && Color.blue(seam) > 0);
    }

    @Test
    public void anOverlayPickedOnTheOverlayPageIsOnTheSavedPhoto() throws Exception {
        open(0xFF808080);
        tap(editor.findViewById(R.id.button_overlay));
        RecyclerView overlays = editor.findViewById(R.id.rcv_overlay_list);
        layout();
        // The tap goes to the thumbnail view inside the second item, not to the item itself.
        tap(overlays.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.gif_thumbnail));
        tap(editor.findViewById(R.id.button_save_pip_image));

        // Saving starts another activity whose KEY_CHOOSE extra holds the saved file's Uri as a
        // string. Its path is decoded to read the saved photo.
        Intent share = shadowOf(editor).getNextStartedActivity();
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(Uri.parse(share.getStringExtra("KEY_CHOOSE")).getPath());
        // The grey photo takes the first overlay's purple.
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // The grey 0x808080 has equal channels. Red above green by more than 40 at the middle
        // means the overlay tinted the saved photo.
        assertTrue(Color.red(middle) - Color.green(middle) > 40);
    }

    @Test
    public void cancelAndBackAskToDiscardAndOnlyDiscardClosesTheEditorWithoutAFile() throws Exception {
        open(0xFF808080);
        File saved = new File(editor.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), editor.getString(R.string.directory));
        // list() returns null if the folder does not exist, and Arrays.toString(null) gives
        // "null". A folder that stays missing therefore also compares equal at the end.
        String before = java.util.Arrays.toString(saved.list());
        tap(editor.findViewById(R.id.button_cancel_pip_image));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.discard_unsave_change), ((android.widget.TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative button must close the dialog and leave the editor open.
        tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(!ask.isShowing() && !editor.isFinishing());

        // Back must raise the same discard question.
        editor.onBackPressed();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(editor.getString(R.string.discard), ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));

        assertTrue(editor.isFinishing());
        // An unchanged listing shows that discarding wrote no file to the pictures folder.
        assertEquals(before, java.util.Arrays.toString(saved.list()));
    }

    @Test
    public void rotateTurnsAndFlipsThePhotoWithItsMark() throws Exception {
        Bitmap marked = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        marked.eraseColor(0xFF808080);
        Canvas corner = new Canvas(marked);
        // Clipping before drawColor fills only the top-left 150×100 block with red and leaves the
        // rest grey.
        corner.clipRect(0, 0, 150, 100);
        corner.drawColor(Color.RED);
        open(marked);
        tap(editor.findViewById(R.id.button_pip_layout));

        // The red mark starts at the top left; each button moves it to another corner (Flip H turns the
        // photo over top to bottom, Flip V left to right).
        int[][] expected = {{400, 600, 390, 10}, {600, 400, 10, 10}, {600, 400, 10, 390}, {600, 400, 590, 390}};
        int[] buttons = {R.id.button_straighten_rotate_right, R.id.button_straighten_rotate_left,
                R.id.button_straighten_flip_horizontal, R.id.button_straighten_flip_vertical};
        for (int i = 0; i < buttons.length; i++) {
            tap(editor.findViewById(buttons[i]));
            Bitmap turned = editor.originalBitmap;
            // Size and colour are compared as one string, so a failure shows both together.
            assertEquals(expected[i][0] + "x" + expected[i][1] + " red", turned.getWidth() + "x" + turned.getHeight()
                    + (turned.getPixel(expected[i][2], expected[i][3]) == Color.RED ? " red" : " grey"));
        }
    }

    @Test
    public void cropToASquareCutsThePhotoToOne() throws Exception {
        open(0xFF808080);
        tap(editor.findViewById(R.id.button_pip_crop));
        View crop = editor.getSupportFragmentManager().findFragmentByTag("crop_fragment").getView();
        // The square aspect is chosen before done. The result must then have equal width and
        // height.
        tap(crop.findViewById(R.id.sqrLabel));
        tap(crop.findViewById(R.id.ic_done));

        assertEquals(editor.originalBitmap.getWidth(), editor.originalBitmap.getHeight());
    }

    @Test
    public void thePictureInPictureToolPutsThePhotoInAFrame() throws Exception {
        open(0xFF808080);
        tap(editor.findViewById(R.id.button_pip_pip));
        View pip = editor.getSupportFragmentManager().findFragmentByTag("pip_fragment").getView();
        ViewGroup main = pip.findViewById(R.id.editor_main);
        // The frame view is drawn once into a throwaway 10×10 bitmap before Apply is tapped.
        main.getChildAt(0).draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        tap(pip.findViewById(R.id.apply_button));

        // The first frame is 240 px wide, with the photo fitted into its mark.
        assertEquals(240, editor.originalBitmap.getWidth());
        assertTrue(pixelsOf(editor.originalBitmap, 0xFF808080) > 0);
    }

    private View addSticker() {
        editor.findViewById(R.id.button_pip_sticker).performClick();
        idle();
        // Needs the sticker panel opened and idled first. The returned view is the sticker that
        // was added.
        return OnScreen.pickSticker(editor);
    }

    /** A photo of one colour with a rectangle of another. */
    private static Bitmap photo(int color, int mark, int left, int top, int right, int bottom) {
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        Canvas canvas = new Canvas(photo);
        // The clip limits drawColor to the rectangle from (left, top) to (right, bottom). The rest
        // keeps the base colour.
        canvas.clipRect(left, top, right, bottom);
        canvas.drawColor(mark);
        return photo;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theScreenShowsTheWholePhotoWithItsStickerAndText() throws Exception {
        // Red photo with a blue band across its bottom 100 rows, so the editor canvas's share can
        // be measured by its blue pixels.
        open(photo(Color.RED, Color.BLUE, 0, 300, 600, 400));
        View sticker = addSticker();
        editor.findViewById(R.id.button_pip_text).performClick();
        idle();
        View written = OnScreen.writeText(editor, "Hello");

        Bitmap screen = OnScreen.screen(editor);
        // Each item must be at least 98% shown on the captured screen.
        assertTrue(OnScreen.shownShare(screen, editor.editorCanvas, Color.BLUE) > 0.98f);
        assertTrue(OnScreen.shownShare(screen, sticker, null) > 0.98f);
        assertTrue(OnScreen.shownShare(screen, written, null) > 0.98f);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theStickerEraserErasesAndRestoresWhereTheFingerMovesOnTheScreen() throws Exception {
        open(0xFF808080);
        View sticker = addSticker();
        // The sticker's opaque pixel count before erasing is the baseline for the final check.
        int before = OnScreen.opaquePixels(sticker);
        // The sticker goes on at the middle of the display.
        float x = editor.getResources().getDisplayMetrics().widthPixels / 2f;
        float y = editor.getResources().getDisplayMetrics().heightPixels / 2f;
        OnScreen.tapAt(editor, x, y);
        OnScreen.tapOnScreen(editor, editor.findViewById(R.id.btn_sticker_eraser));
        View eraser = ((ViewGroup) editor.findViewById(R.id.fl_eraser_sticker)).getChildAt(0);
        int whole = OnScreen.opaquePixels(eraser);
        // A 200 px horizontal drag through the middle erases a band across the sticker.
        OnScreen.drag(editor, x - 100, y, x + 100, y);
        int erased = OnScreen.opaquePixels(eraser);
        // Restore mode, from its icon, brings back part of the band.
        OnScreen.tapOnScreen(editor, editor.findViewById(R.id.btn_redraw_cut));
        // Restoring covers only the left half of the erased band. The count should rise above the
        // erased count without needing to reach the whole.
        OnScreen.drag(editor, x - 100, y, x, y);
        int restored = OnScreen.opaquePixels(eraser);
        // The panel's row scrolls to its Done button.
        View done = editor.findViewById(R.id.btn_eraser_sticker_done);
        int[] at = new int[2];
        done.getLocationInWindow(at);
        // Dragging along the row from x to 0 scrolls it left, so the Done button comes onto the
        // screen before it is tapped.
        OnScreen.drag(editor, x, at[1] + done.getHeight() / 2f, 0, at[1] + done.getHeight() / 2f);
        OnScreen.tapOnScreen(editor, done);

        // Erasing must remove more than 10% of the eraser view's opaque pixels.
        assertTrue(erased < whole * 0.9f);
        assertTrue(restored > erased);
        // Done closes the eraser and leaves the sticker with the band taken out.
        assertEquals(View.GONE, editor.findViewById(R.id.ll_sticker_edit_eraser).getVisibility());
        // After Done, the sticker itself must have at least 5% fewer opaque pixels than before
        // erasing.
        assertTrue(OnScreen.opaquePixels(sticker) < before * 0.95f);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void afterTheHeadersDoneMergesTheStickersRotateCanBeTouched() throws Exception {
        open(0xFF808080);
        addSticker();
        OnScreen.tapAt(editor, editor.getResources().getDisplayMetrics().widthPixels / 2f,
                editor.getResources().getDisplayMetrics().heightPixels / 2f);
        // The sticker's option row must be showing, which proves the tap selected the sticker.
        assertTrue(editor.findViewById(R.id.ll_sticker_edit_option).isShown());
        OnScreen.tapOnScreen(editor, editor.findViewById(R.id.button_save_pip_image));
        // The header's Done empties the sticker container.
        assertEquals(0, ((ViewGroup) editor.findViewById(R.id.sticker_view_container)).getChildCount());

        OnScreen.tapOnScreen(editor, editor.findViewById(R.id.button_pip_layout));
        // With the stickers merged, opening the layout tool must still bring its rotate button on
        // screen.
        assertTrue(editor.findViewById(R.id.button_straighten_rotate_right).isShown());
    }

    /** The box of the white pixels: of a text as it draws itself over the screen, or of a saved photo. */
    private static Rect whiteBox(Bitmap shot) {
        // The box starts inverted, with left = width, top = height, right = 0 and bottom = 0.
        // Rect.union sets an empty rect to the first pixel's rect and then grows it. With no white
        // pixel, the inverted box is returned.
        Rect box = new Rect(shot.getWidth(), shot.getHeight(), 0, 0);
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                int pixel = shot.getPixel(x, y);
                // A threshold above 240 on all three channels counts near-white pixels too, such
                // as anti-aliased glyph edges.
                if (Color.red(pixel) > 240 && Color.green(pixel) > 240 && Color.blue(pixel) > 240) {
                    box.union(new Rect(x, y, x + 1, y + 1));
                }
            }
        }
        return box;
    }

    private static void assertSameBox(Rect expected, Rect actual, int slack) {
        int[] e = {expected.left, expected.top, expected.right, expected.bottom};
        int[] a = {actual.left, actual.top, actual.right, actual.bottom};
        for (int i = 0; i < 4; i++) {
            // Calls the double overload with a delta, so each side may differ by up to slack
            // pixels. The message prints both rects.
            assertEquals(expected + " vs " + actual, e[i], a[i], slack);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void textsKeepTheirPlaceAndSizeWhenTheHeadersDoneMergesTheStickers() throws Exception {
        open(0xFF808080);
        View[] texts = new View[2];
        String[] words = {"HELLO", "World"};
        for (int i = 0; i < 2; i++) {
            View text = editor.findViewById(R.id.button_pip_text);
            // The tool row scrolls, in its scroll view, until the Text button at its end is whole on screen.
            int[] at = new int[2];
            text.getLocationInWindow(at);
            // At most three slides, each made while the Text button's right edge lies beyond the
            // display's width.
            for (int slides = 0; slides < 3 && at[0] + text.getWidth() > editor.getResources().getDisplayMetrics().widthPixels; slides++) {
                // The button's grandparent is the view being slid.
                slide((View) text.getParent().getParent(), true);
                text.getLocationInWindow(at);
            }
            OnScreen.tapOnScreen(editor, text);
            texts[i] = OnScreen.writeText(editor, words[i]);
            // Onto the photo, above and below its middle, where the sticker goes.
            Rect box = whiteBox(OnScreen.alone(texts[i]));
            // Moves the text's white-box centre to x = 300, with y = 540 for the first text and
            // 840 for the second.
            OnScreen.drag(editor, box.centerX(), box.centerY(), 300, i == 0 ? 540 : 840);
        }
        addSticker();
        // The first text, no longer selected, shows its words alone; the second, selected, its frame too.
        Rect words0 = whiteBox(OnScreen.alone(texts[0]));
        Rect framed1 = whiteBox(OnScreen.alone(texts[1]));
        OnScreen.tapOnScreen(editor, editor.findViewById(R.id.button_save_pip_image));
        // Merging must leave each text within 3 px of where and how large it drew before.
        assertSameBox(words0, whiteBox(OnScreen.alone(texts[0])), 3);
        assertSameBox(framed1, whiteBox(OnScreen.alone(texts[1])), 3);

        OnScreen.tapOnScreen(editor, editor.findViewById(R.id.button_save_pip_image));
        Intent share = shadowOf(editor).getNextStartedActivity();
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(Uri.parse(share.getStringExtra("KEY_CHOOSE")).getPath());
        // The saved file is the photo as the screen shows it: its words, taken back to the screen, are where the texts are.
        RectF photo = new RectF(0, 0, editor.originalBitmap.getWidth(), editor.originalBitmap.getHeight());
        // mapRect turns the photo's full pixel rectangle into its rectangle on screen.
        editor.mainMatrix.mapRect(photo);
        // Screen pixels per saved pixel. If the photo shows 720 px wide and the file is 600 px
        // wide, toScreen = 1.2.
        float toScreen = photo.width() / saved.getWidth();
        // The row halfway between the first text's bottom and the second text's top, converted
        // into saved-file rows. Each text is boxed in its own part of the file.
        int split = Math.round(((words0.bottom + framed1.top) / 2f - photo.top) / toScreen);
        Rect[] inFile = {whiteBox(Bitmap.createBitmap(saved, 0, 0, saved.getWidth(), split)),
                whiteBox(Bitmap.createBitmap(saved, 0, split, saved.getWidth(), saved.getHeight() - split))};
        // Shifts the lower part's box back into rows of the whole file.
        inFile[1].offset(0, split);
        Rect[] onScreen = new Rect[2];
        for (int i = 0; i < 2; i++) {
            // Each file box is scaled by toScreen and offset by the photo's screen origin to give
            // screen coordinates.
            onScreen[i] = new Rect(Math.round(photo.left + inFile[i].left * toScreen),
                    Math.round(photo.top + inFile[i].top * toScreen), Math.round(photo.left + inFile[i].right * toScreen),
                    Math.round(photo.top + inFile[i].bottom * toScreen));
        }
        // The first text was captured without its frame, so its box must match within 4 px.
        assertSameBox(words0, onScreen[0], 4);
        // The second text was captured with its frame, which the saved words need only fit inside.
        assertTrue(onScreen[1] + " in " + framed1, framed1.contains(onScreen[1]));
    }

    /** Drags a finger along the view, through its middle, from one end to the other. */
    private void slide(View view, boolean toTheLeft) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Follows the view's horizontal midline. Ends 10 px in from each side keep the touch
        // inside the view.
        float y = at[1] + view.getHeight() / 2f;
        float left = at[0] + 10;
        float right = at[0] + view.getWidth() - 10;
        OnScreen.drag(editor, toTheLeft ? right : left, y, toTheLeft ? left : right, y);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theStickersZoomAndMotionButtonsFurtherAlongItsStripChangeIt() throws Exception {
        open(0xFF808080);
        View sticker = addSticker();
        OnScreen.tapAt(editor, editor.getResources().getDisplayMetrics().widthPixels / 2f,
                editor.getResources().getDisplayMetrics().heightPixels / 2f);
        Bitmap plain = OnScreen.alone(sticker);
        // The strip scrolls, in its scroll view, to the buttons past the screen's edge.
        View strip = (View) editor.findViewById(R.id.ll_sticker_edit_option).getParent();

        // Sliding left scrolls the strip to the buttons that start past the screen's edge.
        slide(strip, true);
        OnScreen.tapOnScreen(editor, editor.findViewById(R.id.btn_sticker_focal_zoom));
        assertTrue(editor.findViewById(R.id.ll_sticker_edit_focal_zoom).isShown());
        // Sliding to the right along the bar moves its progress up from where it was.
        slide(editor.findViewById(R.id.seekbar_sticker_focal_zoom_horizontal), false);
        OnScreen.tapOnScreen(editor, editor.findViewById(R.id.btn_focal_zoom_sticker_done));
        Bitmap zoomed = OnScreen.alone(sticker);
        slide(strip, true);
        OnScreen.tapOnScreen(editor, editor.findViewById(R.id.btn_sticker_motion_blur));
        assertTrue(editor.findViewById(R.id.ll_sticker_edit_motion_blur).isShown());
        slide(editor.findViewById(R.id.seekbar_sticker_motion_blur_distance), false);
        OnScreen.tapOnScreen(editor, editor.findViewById(R.id.btn_motion_blur_sticker_done));
        Bitmap moved = OnScreen.alone(sticker);

        // Zoom must change how the sticker draws, and the motion blur must then change it again.
        assertTrue(!zoomed.sameAs(plain));
        assertTrue(!moved.sameAs(zoomed));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theStickersMotionPanelReopensWithTheAngleItWasLeftAt() throws Exception {
        open(0xFF808080);
        addSticker();
        OnScreen.tapAt(editor, editor.getResources().getDisplayMetrics().widthPixels / 2f,
                editor.getResources().getDisplayMetrics().heightPixels / 2f);
        View strip = (View) editor.findViewById(R.id.ll_sticker_edit_option).getParent();
        android.widget.SeekBar angle = editor.findViewById(R.id.seekbar_sticker_motion_blur_angle);
        slide(strip, true);
        OnScreen.tapOnScreen(editor, editor.findViewById(R.id.btn_sticker_motion_blur));
        // A tap at the middle of the angle bar, lifted, sets the sticker's angle.
        OnScreen.tapOnScreen(editor, angle);
        int set = angle.getProgress();
        // A tap near the middle of the bar must give about 50, within 10.
        assertEquals(50, set, 10);
        OnScreen.tapOnScreen(editor, editor.findViewById(R.id.btn_motion_blur_sticker_done));
        slide(strip, true);
        OnScreen.tapOnScreen(editor, editor.findViewById(R.id.btn_sticker_motion_blur));

        assertTrue(editor.findViewById(R.id.ll_sticker_edit_motion_blur).isShown());
        // Reopening the panel must show the same angle, within 1.
        assertEquals(set, angle.getProgress(), 1);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theStickersCutSkewsItFromACornerDraggedOnTheScreen() throws Exception {
        open(0xFF808080);
        StickerHolder sticker = (StickerHolder) addSticker();
        // Its lower left corner, away from the sticker's own handles.
        float[] corner = {sticker.getStickerData().xPos, sticker.getStickerData().yPos + sticker.getSavedStickerBitmap().getHeight()};
        sticker.getStickerData().getCanvasMatrix().mapPoints(corner);
        OnScreen.tapAt(editor, editor.getResources().getDisplayMetrics().widthPixels / 2f,
                editor.getResources().getDisplayMetrics().heightPixels / 2f);
        int before = OnScreen.opaquePixels(sticker);
        slide((View) editor.findViewById(R.id.ll_sticker_edit_option).getParent(), true);
        OnScreen.tapOnScreen(editor, editor.findViewById(R.id.btn_sticker_skew));
        // The corner, pulled in towards the middle, skews the sticker into a smaller shape.
        OnScreen.drag(editor, corner[0], corner[1], corner[0] + 80, corner[1] - 80);
        OnScreen.tapOnScreen(editor, editor.findViewById(R.id.apply_skew));

        // The skewed shape must cover at least 5% fewer opaque pixels.
        assertTrue(OnScreen.opaquePixels(sticker) < before * 0.95f);
    }

    @Test
    public void aStickerStaysOnItsMarkWhenThePhotoIsDraggedAndTurned() throws Exception {
        open(photo(Color.GRAY, Color.RED, 400, 240, 520, 360));
        StickerHolder sticker = (StickerHolder) addSticker();
        layout();
        // (460, 300) is the centre of the red rectangle from (400, 240) to (520, 360), mapped to
        // screen.
        float[] markCentre = mapped(460, 300);
        float[] start = onScreen(sticker)[0];
        OnScreen.drag(editor, start[0], start[1], markCentre[0], markCentre[1]);
        // The sticker's width in photo pixels, so a later pan or turn of the view leaves it
        // unchanged.
        float size = onPhoto(sticker)[1][0];
        assertEquals(Color.RED, pixelUnder(sticker));

        // The photo is dragged by a point of it away from the sticker.
        float[] grab = mapped(100, 100);
        // Grabs the photo at its pixel (100, 100), far from the sticker, and moves it 60 px right
        // and 40 px up.
        OnScreen.drag(editor, grab[0], grab[1], grab[0] + 60, grab[1] - 40);
        // The mark must have moved on screen by more than 1 px, which proves the drag panned the
        // photo.
        assertNotEquals(markCentre[0], mapped(460, 300)[0], 1f);
        assertEquals(Color.RED, pixelUnder(sticker));
        // The width may drift by at most a fiftieth of itself, that is 2%.
        assertEquals(size, onPhoto(sticker)[1][0], size / 50);

        tap(editor.findViewById(R.id.button_pip_layout));
        tap(editor.findViewById(R.id.button_straighten_rotate_right));
        // Right then left brings the photo back to its first orientation. The sticker must still
        // sit on red with its size kept.
        tap(editor.findViewById(R.id.button_straighten_rotate_left));
        layout();
        assertEquals(Color.RED, pixelUnder(sticker));
        assertEquals(size, onPhoto(sticker)[1][0], size / 50);
    }

    private float[] mapped(float x, float y) {
        float[] p = {x, y};
        // mainMatrix maps photo pixels to screen points. mapPoints overwrites the array in place.
        editor.mainMatrix.mapPoints(p);
        return p;
    }

    /** The sticker's centre on screen, and its width on screen. */
    private static float[][] onScreen(StickerHolder sticker) {
        Bitmap b = sticker.getSavedStickerBitmap();
        float x = sticker.getStickerData().xPos;
        float y = sticker.getStickerData().yPos;
        // The array holds the centre, then the top-left and top-right corners. After mapping, the
        // distance between the two top corners is the on-screen width, including any rotation or
        // scale.
        float[] p = {x + b.getWidth() / 2f, y + b.getHeight() / 2f, x, y, x + b.getWidth(), y};
        sticker.getStickerData().getCanvasMatrix().mapPoints(p);
        return new float[][] {{p[0], p[1]}, {(float) Math.hypot(p[4] - p[2], p[5] - p[3])}};
    }

    /** The sticker's centre and width in the photo's pixels. */
    private float[][] onPhoto(StickerHolder sticker) {
        float[][] s = onScreen(sticker);
        android.graphics.Matrix toPhoto = new android.graphics.Matrix();
        // invert returns false and leaves toPhoto as the identity if mainMatrix cannot be
        // inverted.
        editor.mainMatrix.invert(toPhoto);
        toPhoto.mapPoints(s[0]);
        // mapRadius scales a length by the matrix's mean scale, turning the screen width into
        // photo pixels.
        s[1][0] = toPhoto.mapRadius(s[1][0]);
        return s;
    }

    private int pixelUnder(StickerHolder sticker) {
        float[] c = onPhoto(sticker)[0];
        // The cast truncates toward zero. A centre outside the photo makes getPixel throw
        // IllegalArgumentException instead of returning a colour.
        return editor.originalBitmap.getPixel((int) c[0], (int) c[1]);
    }
}
