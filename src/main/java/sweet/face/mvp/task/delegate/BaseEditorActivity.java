/*
 * Base activity for the image editor screens. It gates gallery, picker and camera launches behind
 * a runtime permission check, and builds the intents that open the frame editor, cut and slim-body
 * screens. Each picker or capture helper wraps its launch in runWithPermissions. That method runs
 * the launch at once when the required permissions are held, and otherwise passes it to the
 * permission request as a callback. The requester used there is built in onCreate, so the helpers
 * need onCreate to have run first.
 */
package sweet.face.mvp.task.delegate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telriro.permissions.MultiplePermissionsRequester;

import java.io.File;

import app.bitmap.BitmapRecycler;
import launcher.ActivityLauncher;
import app.gallery2.GalleryNavigator;
import app.overlay.OverlayStore;
import app.picker.ImagePickerFragment;
import sweet.face.auth.cache.HomeOption3Activity;
import sweet.face.footer.lists.FrameEditorActivity;
import sweet.face.gallery.reflect.GalleryActivity;
import com.garreza.picshop.feature.cut.CutActivity;
import analytics.Analytics;
import util.PermissionUtils;

/**
 * Base activity with permission-gated helpers for picking, capturing and
 * editing images.
 */
public abstract class BaseEditorActivity extends AppCompatActivity {

    /**
     * Null until onCreate. It is only used when a permission is missing.
     */
    private MultiplePermissionsRequester permissionsRequester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionsRequester = new MultiplePermissionsRequester(this,
                PermissionUtils.requiredPermissions());
    }

    @Override
    public void onBackPressed() {
        ImagePickerFragment dlg = GalleryNavigator.findGallery(this);
        // An open gallery picker that allows cropping takes the back press itself. Otherwise the
        // press only closes the activity when Analytics.shouldExit agrees, so a false result
        // swallows it.
        if (dlg != null && dlg.isAllowCrop()) {
            dlg.handleBackPressed();
        } else if (Analytics.shouldExit(this)) {
            super.onBackPressed();
        }
    }

    // ── Picker / gallery navigation ─────────────────────────────────────────

    protected void openGallery(Activity activity) {
        runWithPermissions(() ->
                activity.startActivity(new Intent(activity, GalleryActivity.class)));
    }

    protected void openPicker(HomeOption3Activity activity) {
        // openPicker and openCamera go through the same picker launch. They differ only in the
        // request code the result comes back with: 107 here, 100 below.
        launchPicker(107, activity);
    }

    protected void openCamera(HomeOption3Activity activity) {
        launchPicker(100, activity);
    }

    protected void openDefaultDialog(BaseEditorActivity editor) {
        runWithPermissions(() -> showDefaultDialog(editor));
    }

    protected void openPlainDialog(BaseEditorActivity editor) {
        runWithPermissions(() -> showPlainDialog(editor));
    }

    protected void captureFromCamera(BaseEditorActivity editor) {
        // Unlike openCamera, this fires the system capture intent directly, and the photo is
        // delivered under request code 509.
        runWithPermissions(() -> launchCameraForResult(509, editor));
    }

    protected void launchPicker(int requestCode, BaseEditorActivity editor) {
        runWithPermissions(() -> startPickerActivity(editor, requestCode));
    }

    private void runWithPermissions(Runnable action) {
        // With every required permission held, the action runs synchronously here. Otherwise it is
        // handed to the request and does not run during this call.
        if (PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions())) {
            action.run();
        } else {
            PermissionUtils.requestPermissions(this, permissionsRequester, action::run);
        }
    }

    private void showDefaultDialog(BaseEditorActivity editor) {
        // Unlike showDialog(editor, false, false, false), the default setup turns on pending
        // confirm and tips. Both keep originals off and crop off, show ads and apply the default
        // selection cap.
        ImagePickerFragment dlg = GalleryNavigator.showGallery(editor, 2131362380, true);
        dlg.setPendingConfirm(true);
        dlg.setKeepOriginals(false);
        dlg.setAllowCrop(false);
        dlg.setShowTips(true);
        dlg.setShowAds(true);
        dlg.setMaxSelection(ImagePickerFragment.DEFAULT_LIMIT);
    }

    private void showPlainDialog(BaseEditorActivity editor) {
        showDialog(editor, false, false, false);
    }

    private void showDialog(BaseEditorActivity editor, boolean pendingConfirm,
                            boolean keepOriginals, boolean allowCrop) {
        ImagePickerFragment dlg = GalleryNavigator.showGallery(editor, 2131362380, true);
        dlg.setPendingConfirm(pendingConfirm);
        dlg.setKeepOriginals(keepOriginals);
        dlg.setAllowCrop(allowCrop);
        dlg.setShowAds(true);
        // The default cap only applies when originals are not kept. With keepOriginals true the
        // fragment keeps whatever limit it already had.
        if (!keepOriginals) {
            dlg.setMaxSelection(ImagePickerFragment.DEFAULT_LIMIT);
        }
    }

    private static void startPickerActivity(BaseEditorActivity editor, int requestCode) {
        Analytics.logEvent();
        // The fixed prefix is joined directly to the resource string, with no separator.
        ActivityLauncher.startPicker(editor, requestCode,
                "beauty.picshop.sweet.face.camera" + editor.getString(2131886312));
    }

    private void launchCameraForResult(int requestCode, Activity activity) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file;
            // From Android N on, the output file comes from BitmapRecycler and the intent grants
            // read access to its URI. Before N the file sits at the root of external storage. Both
            // paths use the same file name, so each capture replaces the last one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                file = BitmapRecycler.createImageFile("tmppic141218.jpg", activity, "", "");
            } else {
                file = new File(Environment.getExternalStorageDirectory(), "tmppic141218.jpg");
            }
            // With EXTRA_OUTPUT set, the camera app writes the full image to this URI, and the
            // caller reads that file when the result arrives.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    BitmapRecycler.getUriForFile(activity, file, false));
            Analytics.logEvent();
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No camera", Toast.LENGTH_LONG).show();
        }
    }

    // ── Frame editor navigation ──────────────────────────────────────────────

    protected void openFrameEditor(Activity activity, String selectedImagePath,
                                   int orientation, boolean fromShop,
                                   boolean openStickers, boolean fromCamera) {
        int maxSize = BitmapRecycler.computeMaxSize(this, 1, 1500.0F);
        Intent intent = new Intent(activity, FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", selectedImagePath);
        intent.putExtra("MAX_SIZE", maxSize);
        intent.putExtra("fromFile", fromCamera);
        intent.putExtra("orientationImage", orientation);
        // Sticker choice: openStickers asks for the overlay panel and sends no selectedSticker.
        // Otherwise an existing OverlayStore.current selects the default overlay, and without one
        // the plain sticker value is sent. For example, openStickers false with no current overlay
        // gives selectedSticker = sticker.
        if (openStickers) {
            intent.putExtra("openOverlay", true);
        } else if (OverlayStore.current != null) {
            intent.putExtra("selectedSticker", "_default_overlay");
        } else {
            intent.putExtra("selectedSticker", "sticker");
        }
        // shop is always written, true or false, while typeItem is only added in the shop case.
        if (fromShop) {
            intent.putExtra("shop", true);
            intent.putExtra("typeItem", "sticker");
        } else {
            intent.putExtra("shop", false);
        }
        intent.putExtra("selectedFrameType", -2);
        activity.startActivity(intent);
    }

    protected void openCutActivity(Activity activity, String path, int orientation, int requestId) {
        Intent intent = new Intent(activity, CutActivity.class);
        // requestId travels as the from extra. The screen is started without a result, so nothing
        // comes back under that id.
        intent.putExtra("from", requestId);
        intent.putExtra("path", path);
        intent.putExtra("orientationImage", orientation);
        intent.putExtra("shop", false);
        activity.startActivity(intent);
    }

    protected void openSlimBodyHairColor(Activity activity, String path, int orientation) {
        Intent intent = new Intent(activity, SlimBodyActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("orientationImage", orientation);
        // The only difference from openSlimBody is this HairColor flag.
        intent.putExtra("HairColor", true);
        activity.startActivity(intent);
    }

    protected void openSlimBody(Activity activity, String path, int orientation) {
        Intent intent = new Intent(activity, SlimBodyActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("orientationImage", orientation);
        activity.startActivity(intent);
    }

    protected void handleEditMoreIntent(Intent intent, Activity activity) {
        // Does nothing for a null intent or one without editMore set. Otherwise it reopens the
        // frame editor on imagePath, with the orientation read from that URI and every option flag
        // false.
        if (intent != null && intent.getBooleanExtra("editMore", false)) {
            String path = intent.getStringExtra("imagePath");
            int orientation = ActivityLauncher.getOrientation(activity, Uri.parse(path));
            openFrameEditor(activity, path, orientation, false, false, false);
        }
    }
}
