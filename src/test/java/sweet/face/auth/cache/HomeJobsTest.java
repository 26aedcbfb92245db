/*
 * Runs the home screen's jobs end to end under Robolectric. Each test clicks a home button or
 * calls onActivityResult directly, answers the started request with a generated photo, and follows
 * the next started intent into the frame editor, slim body, cut, collage, gallery or share
 * screens. Before each test, setUp grants the required permissions, reports OpenGL ES 2, starts
 * the Picasso provider, builds a new home and clears FileProvider's cached folders. photo() writes
 * solid-colour JPEGs. Results are judged by intent extras, by the photo's height per 100 width, or
 * by colours and dark pixels read from saved files. Photos serves a three-photo media store to the
 * collage picker.
 */
package sweet.face.auth.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import beauty.picshop.sweet.face.camera.R;
import com.garreza.picshop.feature.cut.CutActivity;
import com.garreza.picshop.feature.collage.CollageArtActivity;
import sweet.face.footer.lists.FrameEditorActivity;
import sweet.face.footer.lists.OnScreen;
import sweet.face.gallery.reflect.GalleryActivity;
import sweet.face.mvp.task.delegate.SaveAndShareActivity;
import sweet.face.mvp.task.delegate.SlimBodyActivity;
import util.PermissionUtils;

/** The home's jobs, each from its own button, through the screens the app joins it to. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * A new home activity for each test, built after the environment in setUp is ready.
     */
    private HomeOption3Activity home;

    @Before
    public void setUp() throws Exception {
        // AsyncTask work runs on the calling thread, so background loads finish within the call
        // that starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        // Grants the permissions that PermissionUtils lists as required before the home is built.
        shadowOf(app).grantPermissions(PermissionUtils.requiredPermissions());
        // A device with OpenGL ES 2, which the editor's GPU filters ask for.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        // The manifest's Picasso provider, as the app starts it.
        Robolectric.buildContentProvider(PicassoProvider.class).create();
        // The home is built after the Picasso provider has started, so image loads made during
        // setup find it.
        home = Robolectric.buildActivity(HomeOption3Activity.class).setup().get();
        forgetProviderFolders();
    }

    /**
     * Colours of media photos 11, 12 and 13 in that order; openFile indexes this array by id - 11.
     */
    static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE};

    static File photo(File file, int width, int height) throws Exception {
        return photo(file, width, height, Color.RED);
    }

    /**
     * Writes a solid-colour JPEG at quality 90, creating parent folders first. Because JPEG is
     * lossy, the colour read back can be near the given one rather than exact, so the colour
     * checks round each channel.
     */
    static File photo(File file, int width, int height, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static void idle() {
        // Runs only the tasks already due on the main looper, without advancing time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** FileProvider keeps each authority's folders for the life of the process; each test has new ones. */
    public static void forgetProviderFolders() throws Exception {
        // Reaches FileProvider's static sCache map through its private field name. Clearing it
        // makes the next lookup read each authority's paths again.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Taps the button, answers the request it starts with the photo, and returns what opens next. */
    private Intent pickWith(int button, int requestCode, Intent result) {
        home.findViewById(button).performClick();
        // The next started-for-result request must carry the expected request code before its
        // result is delivered.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        // Delivers RESULT_OK with the given data to the home for that request, as the system would
        // after the picker returns.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, result);
        return shadowOf(home).getNextStartedActivity();
    }

    /** The shape (height per 100 width) of the photo the editor opens; it scales small photos up. */
    private static int editorPhotoShape(Intent editorIntent) {
        // Fails unless the intent targets the frame editor.
        assertEquals(FrameEditorActivity.class.getName(), editorIntent.getComponent().getClassName());
        // The editor is built from the intent and the looper is idled, so its photo is loaded
        // before it is measured.
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, editorIntent).setup().get();
        idle();
        // Height * 100 / width in integer division: 64x32 gives 50, 40x50 gives 125, and 40x10
        // gives 25.
        return editor.originalBitmap.getHeight() * 100 / editor.originalBitmap.getWidth();
    }

    @Test
    public void aPickedPhotoOpensTheFrameEditorWithIt() throws Exception {
        // A 64x32 red photo, so the editor's photo must have shape 50.
        Uri picked = Uri.fromFile(photo(new File(home.getCacheDir(), "picked.jpg"), 64, 32));

        Intent editor = pickWith(R.id.layout_btn_2, 100, new Intent().setData(picked));

        assertEquals(picked.toString(), editor.getStringExtra("selectedImagePath"));
        assertEquals(50, editorPhotoShape(editor));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void editPhotoOpensTheEditorOnItsStickerPageWithTheWholePhotoInView() throws Exception {
        // A 600x400 photo shown on a 360x640dp xhdpi screen.
        Uri picked = Uri.fromFile(photo(new File(home.getCacheDir(), "wide.jpg"), 600, 400));
        Intent intent = pickWith(R.id.layout_btn_2, 100, new Intent().setData(picked));
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().visible().get();
        idle();

        assertTrue(editor.findViewById(R.id.fml_sticker_shop_container).isShown());
        ViewGroup main = editor.findViewById(R.id.layout_pip_main);
        View canvas = null;
        for (int i = 0; i < main.getChildCount(); i++) {
            // Keeps the last child that is an EditorCanvasView; canvas stays null if there is
            // none.
            canvas = main.getChildAt(i) instanceof FrameEditorActivity.EditorCanvasView ? main.getChildAt(i) : canvas;
        }
        // The colour at the centre of the canvas, drawn on its own, is taken as the photo colour
        // for the on-screen check.
        int photoColour = OnScreen.alone(canvas).getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2);
        // OnScreen gets the whole screen, the canvas and that colour, and the returned share must
        // exceed 0.98.
        assertTrue(OnScreen.shownShare(OnScreen.screen(editor), canvas, photoColour) > 0.98f);
    }

    @Test
    public void aCameraPhotoOpensTheFrameEditorFromItsFile() throws Exception {
        home.findViewById(R.id.layout_btn_6).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(509, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write to a fixed file name.
        assertEquals("tmppic141218.jpg", output.getLastPathSegment());
        // Android 7 and later refuse a file Uri in an intent; the camera writes through the app's provider.
        assertEquals("content", output.getScheme());
        // Starts FileProvider so the content Uri can be opened for writing, as the camera app
        // would.
        Robolectric.buildContentProvider(FileProvider.class).create();
        try (OutputStream out = home.getContentResolver().openOutputStream(output)) {
            // Writes a 40x50 JPEG through the provider, so the editor's photo must have shape 125.
            Files.copy(photo(new File(home.getCacheDir(), "shot.jpg"), 40, 50).toPath(), out);
        }

        // No data intent comes back: the home reads the photo from the file it asked the camera to
        // fill, and marks the editor intent fromFile.
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent editor = shadowOf(home).getNextStartedActivity();

        assertTrue(editor.getBooleanExtra("fromFile", false));
        assertEquals(125, editorPhotoShape(editor));
    }

    @Test
    public void theSlimBodyButtonShowsThePickedPhoto() throws Exception {
        // A 30x50 photo. The slim screen's image must be 30 wide, so it shows the photo at the
        // photo's own width.
        Uri picked = Uri.fromFile(photo(new File(home.getCacheDir(), "body.jpg"), 30, 50));

        Intent slim = pickWith(R.id.layout_btn_1, 107, new Intent().setData(picked));

        assertEquals(SlimBodyActivity.class.getName(), slim.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(SlimBodyActivity.class, slim).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.slim_image)).getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
    }

    /** The media store of the device: three photos in one folder. */
    public static class Photos extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row gives five values in the projection's column order: the id, the folder name
            // Camera, 7, the id again and 0. MatrixCursor.addRow rejects a row whose length
            // differs from the column count, so the picker's projection must have exactly five
            // columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Ids 11 to 13, three photos in one folder.
            for (long id = 11; id <= 13; id++) {
                cursor.addRow(new Object[]{id, "Camera", 7, id, 0});
            }
            return cursor;
        }

        /** Photo 11 is red, 12 green, 13 blue. */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The id comes from the Uri's last segment. An id outside 11 to 13 indexes past
            // COLOURS, and the exception below turns that into FileNotFoundException.
            long id = ContentUris.parseId(uri);
            try {
                // Writes a fresh 60x60 JPEG of that photo's colour into the cache on each call.
                File file = photo(new File(getContext().getCacheDir(), "media/" + id + ".jpg"), 60, 60, COLOURS[(int) id - 11]);
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                // Any failure is reported as FileNotFoundException, the one checked exception
                // openFile may throw.
                throw new FileNotFoundException(e.toString());
            }
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * The store is read-only: inserts, deletes and updates change nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Opens the collage picker from the button, opens its folder and taps the photos. */
    private ShadowActivity.IntentForResult pickForCollage(int button, int... positions) {
        // Registers Photos under the media store authority, so the picker's queries and file opens
        // reach it.
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(Photos.class).create(media);
        home.findViewById(button).performClick();
        idle();
        RecyclerView folders = home.findViewById(R.id.lvAlbum);
        // The folder list is measured and laid out at 480x800 by hand, so its first row exists as
        // a child to click.
        folders.measure(0, 0);
        folders.layout(0, 0, 480, 800);
        // Opens the first folder, the only one the store reports.
        folders.getChildAt(0).performClick();
        GridView grid = home.findViewById(R.id.grid_image_picker);
        for (int position : positions) {
            // Clicks the item with the view the adapter builds for that position, using the
            // position as the id.
            grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        }
        // The next started-for-result request, or null when the taps did not start one.
        return shadowOf(home).getNextStartedActivityForResult();
    }

    @Test
    public void theCollagePickerOpensTheCollageEditorWithThePhotosChosen() {
        // Tapping positions 2 and then 0 starts nothing; the collage is started by Done.
        assertEquals(null, pickForCollage(R.id.layout_btn_3, 2, 0));
        home.findViewById(R.id.done_button).performClick();

        ShadowActivity.IntentForResult collage = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(404, collage.requestCode);
        assertEquals(CollageArtActivity.class.getName(), collage.intent.getComponent().getClassName());
        // Ids come in tap order: position 2 is photo 13 and position 0 is photo 11.
        assertArrayEquals(new long[]{13, 11}, collage.intent.getLongArrayExtra("photo_id_list"));
        idle();
        // Once the collage has started, the gallery fragment's view is hidden.
        assertEquals(View.GONE, home.getSupportFragmentManager().findFragmentByTag("GalleryFragmentTag").getView().getVisibility());
    }

    @Test
    public void theSquareCollagePickerOpensTheCollageEditorOnTheFirstPhotoTapped() {
        // The square collage starts from a single tap with no Done: position 1 gives photo 12.
        ShadowActivity.IntentForResult collage = pickForCollage(R.id.layout_btn_4, 1);

        assertEquals(404, collage.requestCode);
        assertArrayEquals(new long[]{12}, collage.intent.getLongArrayExtra("photo_id_list"));
        assertTrue(collage.intent.getBooleanExtra("is_square_collage", false));
    }

    @Test
    public void savedPhotosOpenTheShareScreenAndEditMoreReopensTheEditor() throws Exception {
        // A 40x10 photo in the app's pictures folder, under the folder named by the directory
        // string resource, so its shape is 25.
        File saved = photo(new File(home.getExternalFilesDir(Environment.DIRECTORY_PICTURES), home.getString(R.string.directory) + "/1.jpg"), 40, 10);
        home.findViewById(R.id.layout_btn_5).performClick();
        Intent galleryIntent = shadowOf(home).getNextStartedActivity();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, galleryIntent).setup().get();
        idle();
        RecyclerView photos = gallery.findViewById(R.id.gallery_recycler);
        // Measured and laid out by hand so the first photo exists as a child to click.
        photos.measure(0, 0);
        photos.layout(0, 0, 480, 800);
        photos.getChildAt(0).performClick();

        Intent shareIntent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), shareIntent.getComponent().getClassName());
        // The share screen gets the saved file's file Uri, as a string under KEY_CHOOSE.
        assertEquals(Uri.fromFile(saved).toString(), shareIntent.getStringExtra("KEY_CHOOSE"));
        SaveAndShareActivity share = Robolectric.buildActivity(SaveAndShareActivity.class, shareIntent).setup().get();
        // The share screen must show the file as a bitmap.
        assertTrue(((ImageView) share.findViewById(R.id.img)).getDrawable() instanceof BitmapDrawable);

        share.findViewById(R.id.share_edit_more).performClick();
        // Edit more starts a new home rather than returning to a screen on the stack.
        Intent back = shadowOf(share).getNextStartedActivity();
        assertEquals(HomeOption3Activity.class.getName(), back.getComponent().getClassName());
        HomeOption3Activity again = Robolectric.buildActivity(HomeOption3Activity.class, back).setup().get();
        // The new home opens the frame editor on the same path as soon as it is set up.
        Intent editor = shadowOf(again).getNextStartedActivity();
        assertEquals(shareIntent.getStringExtra("KEY_CHOOSE"), editor.getStringExtra("selectedImagePath"));
        assertEquals(25, editorPhotoShape(editor));
    }

    @Test
    public void theEditorsSaveWritesAFileAndOpensTheShareScreen() throws Exception {
        // A 60x30 photo, so the saved file must keep shape 50.
        Uri picked = Uri.fromFile(photo(new File(home.getCacheDir(), "edit.jpg"), 60, 30));
        Intent editorIntent = pickWith(R.id.layout_btn_2, 100, new Intent().setData(picked));
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, editorIntent).setup().get();
        idle();

        editor.findViewById(R.id.button_save_pip_image).performClick();
        idle();

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        // KEY_CHOOSE holds a file Uri string; its path names the written file.
        File saved = new File(Uri.parse(share.getStringExtra("KEY_CHOOSE")).getPath());
        Bitmap written = android.graphics.BitmapFactory.decodeFile(saved.getPath());
        assertEquals(50, written.getHeight() * 100 / written.getWidth());
    }

    @Test
    public void theOtherRequestCodesOpenTheirScreensOnThePhoto() throws Exception {
        // An 8x8 photo reused for every request code.
        Uri picked = Uri.fromFile(photo(new File(home.getCacheDir(), "route.jpg"), 8, 8));
        // Indexed by code - 100, so slots 1 to 6 hold codes 101 to 106 and slot 0 stays null.
        String[] opened = new String[7];
        for (int code = 101; code <= 106; code++) {
            // Calls onActivityResult directly, without a button or a started request.
            home.onActivityResult(code, Activity.RESULT_OK, new Intent().setData(picked));
            Intent next = shadowOf(home).getNextStartedActivity();
            // Summarises each started intent by its class name and its from, shop, openOverlay and
            // HairColor extras, using 0 and false where an extra is missing.
            opened[code - 100] = next.getComponent().getShortClassName() + " from=" + next.getIntExtra("from", 0)
                    + " shop=" + next.getBooleanExtra("shop", false) + " overlay=" + next.getBooleanExtra("openOverlay", false)
                    + " hair=" + next.getBooleanExtra("HairColor", false);
        }
        String frame = "sweet.face.footer.lists.FrameEditorActivity from=0";
        String cut = "com.garreza.picshop.feature.cut.CutActivity";
        // Codes 101, 102 and 105 open the frame editor with shop, nothing or overlay set; 103 and
        // 106 open cut with from -3 and -6; 104 opens slim body with HairColor set.
        assertEquals(frame + " shop=true overlay=false hair=false", opened[1]);
        assertEquals(frame + " shop=false overlay=false hair=false", opened[2]);
        assertEquals(cut + " from=-3 shop=false overlay=false hair=false", opened[3]);
        assertEquals("sweet.face.mvp.task.delegate.SlimBodyActivity from=0 shop=false overlay=false hair=true", opened[4]);
        assertEquals(frame + " shop=false overlay=true hair=false", opened[5]);
        assertEquals(cut + " from=-6 shop=false overlay=false hair=false", opened[6]);
        // Camera results 510 and 511 cut the photo taken.
        for (int code = 510; code <= 511; code++) {
            // No data: the cut screen gets the path of the camera's temp file instead.
            home.onActivityResult(code, Activity.RESULT_OK, null);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(cut, next.getComponent().getClassName());
            assertEquals(code == 510 ? -3 : -6, next.getIntExtra("from", 0));
            assertTrue(next.getStringExtra("path").endsWith("tmppic141218.jpg"));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedFileThatIsNoPhotoClosesTheCutOut() throws Exception {
        // A file named like a JPEG that holds text, so decoding it as a picture fails.
        File text = new File(home.getCacheDir(), "x.jpg");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes());
        }
        home.onActivityResult(103, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        Intent cut = shadowOf(home).getNextStartedActivity();
        assertEquals(-3, cut.getIntExtra("from", 0));

        CutActivity cutter = Robolectric.buildActivity(CutActivity.class, cut).setup().get();

        // The cut screen finishes itself during setup when it cannot decode the photo.
        assertTrue(cutter.isFinishing());
    }

    /** Opens the collage editor from the home's Collage button on the photos at these places of the picker. */
    private CollageArtActivity openCollage(int... positions) {
        // Picks the photos, then Done starts the collage for a result whose intent opens the
        // editor.
        pickForCollage(R.id.layout_btn_3, positions);
        home.findViewById(R.id.done_button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        // visible() attaches the window so the collage lays out at screen size before it is saved.
        CollageArtActivity collage = Robolectric.buildActivity(CollageArtActivity.class, intent).setup().visible().get();
        idle();
        return collage;
    }

    /** Taps the collage's Save and reads the file the share screen opens on. */
    private static Bitmap saveCollage(CollageArtActivity collage) {
        collage.findViewById(R.id.button_save_collage_image).performClick();
        idle();
        // The collage starts the share screen for a result; its KEY_CHOOSE names the written file.
        Intent share = shadowOf(collage).getNextStartedActivityForResult().intent;
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        return BitmapFactory.decodeFile(Uri.parse(share.getStringExtra("KEY_CHOOSE")).getPath());
    }

    /** The colour at a point of the bitmap, each channel rounded to 0 or 255. */
    private static int colourAt(Bitmap bitmap, float x, float y) {
        // x and y are fractions of the width and height, truncated to a whole pixel.
        int pixel = bitmap.getPixel((int) (bitmap.getWidth() * x), (int) (bitmap.getHeight() * y));
        // Rounding each channel at 127 lets colours shifted by JPEG match pure RED, GREEN or BLUE.
        return Color.rgb(Color.red(pixel) > 127 ? 255 : 0, Color.green(pixel) > 127 ? 255 : 0, Color.blue(pixel) > 127 ? 255 : 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCollageSavesEachPhotoInItsCellOfThePickedTemplateAndBackAsksToDiscard() {
        CollageArtActivity collage = openCollage(2, 0); // the blue photo, then the red one
        collage.onBackPressed();
        AlertDialog discard = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(discard.isShowing());
        assertEquals(collage.getString(R.string.discard_unsave_change), ((TextView) discard.findViewById(android.R.id.message)).getText().toString());
        // The negative button keeps the user editing, so the activity must not finish.
        discard.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(!collage.isFinishing());
        // Opens the layout list and picks the second template, at position 1.
        collage.findViewById(R.id.button_collage_layout).performClick();
        idle();
        ((RecyclerView) collage.findViewById(R.id.recyclerView_grid)).findViewHolderForAdapterPosition(1).itemView.performClick();

        // The second template for two photos: a band across the top, the other photo below it.
        Bitmap saved = saveCollage(collage);
        // A point 0.15 down the height falls in the top band, which holds the first photo tapped;
        // 0.7 down falls in the cell below, which holds the second.
        assertEquals(Color.BLUE, colourAt(saved, 0.5f, 0.15f));
        assertEquals(Color.RED, colourAt(saved, 0.5f, 0.7f));
    }

    /** How many pixels of the bitmap (every second row and column) are near black. */
    private static int blackPixels(Bitmap bitmap) {
        int count = 0;
        // Samples every second row and column, a quarter of the pixels. Near black means all three
        // channels are under 128.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                int pixel = bitmap.getPixel(x, y);
                count += Color.red(pixel) < 128 && Color.green(pixel) < 128 && Color.blue(pixel) < 128 ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPenStrokeIsOnTheSavedCollageUntilUndone() {
        CollageArtActivity collage = openCollage(2, 0);
        // Turns the pen on, so touches on the collage area draw.
        collage.findViewById(R.id.button_mirror_pen).performClick();
        ViewGroup area = collage.findViewById(R.id.collage_main_layout);
        // A finger down the middle of the collage, in the first pen colour, black.
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Six events down the centre at 5%, 23%, 41%, 59%, 77% and 95% of the height, 20 ms
            // apart, with the looper advanced 20 ms after each.
            area.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, area.getWidth() / 2f, area.getHeight() * (0.05f + 0.18f * i), 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        Bitmap drawn = saveCollage(collage);
        // Opens the pen controls again; btn_pen_left then takes the stroke back before the second
        // save.
        collage.findViewById(R.id.button_mirror_pen).performClick();
        collage.findViewById(R.id.btn_pen_left).performClick();
        Bitmap undone = saveCollage(collage);

        assertTrue(blackPixels(drawn) > 0);
        // Neither the blue photo nor the red one has a near-black pixel, so any dark pixel in the
        // first save comes from the stroke.
        assertEquals(0, blackPixels(undone));
    }
}
