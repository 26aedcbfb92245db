/*
 * An Android screen that takes a saved image named in its launching intent, shows it, and lets the
 * user preview it full size, share it through the system chooser or straight to one chosen social
 * app, set it as wallpaper, or leave for the home screen. initViews resolves the image once into
 * imageUri, and every later image action reads that field, so it must have run before any button
 * handler fires. Direct shares first check that the target package is installed and report each
 * failure with a toast. The wallpaper path decodes a larger bitmap off the main thread in an
 * AsyncTask while the shared loading dialog is shown.
 */
package sweet.face.mvp.task.delegate;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;

import beauty.picshop.sweet.face.camera.R;

import app.dialog.DialogUtils;
import com.garreza.picshop.util.AppUtils;
import editor.ImageSaver;
import dialog.LoadingDialog;
import app.bitmap.BitmapRecycler;
import app.theme.ActivityThemeHelper;
import sweet.face.auth.cache.HomeOption3Activity;
import analytics.Analytics;

public class SaveAndShareActivity extends BaseToolActivity {
    private Button loadingView;
    /**
     * Package names of the direct-share targets; shareToApp checks each one is installed before
     * building an intent restricted to it.
     */
    private String messengerPackage = "com.facebook.orca";
    private String instagramPackage = "com.instagram.android";
    private String whatsappPackage = "com.whatsapp";
    private String twitterPackage = "com.twitter.android";
    private String facebookPackage = "com.facebook.katana";
    private String snapchatPackage = "com.snapchat.android";
    /**
     * Created in initViews and shared with SetWallpaperTask, which shows it in onPreExecute and
     * dismisses it in onPostExecute.
     */
    private LoadingDialog loadingDialog;
    private ProgressBar progressBar;
    private View errorView;
    private View shareOptionsView;
    private String title;
    private ImageView imageView;
    /**
     * Set once in initViews from the KEY_CHOOSE extra and read by preview, sharing, wallpaper and
     * edit-more; it is null until initViews runs.
     */
    private Uri imageUri;
    /**
     * Built in initViews and sent as the text extra by the two handlers that pass it; the handlers
     * that pass shareCaption get the shorter caption instead, and two others send no text.
     */
    private String shareText;
    private String shareCaption;
    /**
     * Read from the fromAct extra, defaulting to -1 when absent; only the value 1 makes onEditMore
     * reopen the home screen in edit mode.
     */
    private int fromActivity;

    static LoadingDialog getLoadingDialog(SaveAndShareActivity saveAndShareActivity) {
        return saveAndShareActivity.loadingDialog;
    }

    static Uri getImageUri(SaveAndShareActivity saveAndShareActivity) {
        return saveAndShareActivity.imageUri;
    }

    /**
     * When the package is missing, no share is attempted; the given display label fills the
     * not_exist_app format string for a short toast.
     */
    private void shareToApp(String packageName, String text, String nameWithHashTag) {
        if (AppUtils.isPackageInstalled(packageName, this.getPackageManager())) {
            shareToPackage(packageName, text);
        } else {
            Toast.makeText(this, String.format(this.getString(R.string.not_exist_app), nameWithHashTag), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the options panel with the error view, hiding the loading view and the progress bar.
     */
    private void showErrorState() {
        this.loadingView.setVisibility(View.GONE);
        this.shareOptionsView.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
        this.errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Resolves the application label resource to text; initViews puts it in the share message.
     */
    public static String getAppName(Context context) {
        return context.getString(context.getApplicationInfo().labelRes);
    }

    private void onImageClicked(View imageView) {
        this.showImagePreview(this.imageView.getContext());
    }

    /**
     * The done item uses a custom action view, whose clicks bypass normal menu dispatch; this
     * forwards them through performIdentifierAction so they reach onOptionsItemSelected like a
     * plain menu tap.
     */
    private static void performMenuAction(Menu menu, MenuItem menuItem, View view) {
        menu.performIdentifierAction(menuItem.getItemId(), 0);
    }

    /**
     * Runs from the confirm dialog's positive button; the empty array is passed because
     * doInBackground takes no parameters.
     */
    private void onWallpaperConfirmed(DialogInterface dialog, int which) {
        new SetWallpaperTask().execute(new Void[0]);
    }

    /**
     * Logs a view event on dismissal, matching the one logged when the preview opens.
     */
    private void onPreviewDismissed(DialogInterface dialog) {
        Analytics.logView(this);
    }

    private static void cancelDialog(Dialog dialog, View view) {
        dialog.cancel();
    }

    /**
     * Shares through the system chooser with a JPEG type; unlike shareToPackage, no text extra is
     * attached.
     */
    private void shareImage() {
        try {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType("image/jpeg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // The file path of imageUri is wrapped by BitmapRecycler.getUriForFile before being
            // handed to the receiving app.
            shareIntent.putExtra("android.intent.extra.STREAM", BitmapRecycler.getUriForFile(this, new File(imageUri.getPath()), false));
            Analytics.logShare();
            startActivity(Intent.createChooser(shareIntent, "Share"));
        } catch (Exception ex) {
            Toast toast = Toast.makeText(this, this.getString(R.string.can_not_share), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }
    }

    /**
     * Same share intent as shareImage but pinned to one package with setPackage; the text extra is
     * added only when text is non-empty, so a null from a handler leaves it out.
     */
    private void shareToPackage(String packageName, String text) {
        try {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("image/*");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            shareIntent.putExtra("android.intent.extra.STREAM", BitmapRecycler.getUriForFile(this, new File(imageUri.getPath()), false));
            if (!TextUtils.isEmpty(text)) {
                shareIntent.putExtra("android.intent.extra.TEXT", text);
            }


            shareIntent.setPackage(packageName);
            Analytics.logShare();
            // If the package has no activity for this intent, startActivity throws and the catch
            // below shows the toast.
            startActivity(shareIntent);
        } catch (Exception ex) {
            Toast toast = Toast.makeText(this, this.getString(R.string.no_trust_app_share), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }
    }

    /**
     * Only swaps the loading view in for the options panel; the progress bar and error view keep
     * whatever visibility they had.
     */
    private void showLoadingState() {

        this.loadingView.setVisibility(View.VISIBLE);
        this.shareOptionsView.setVisibility(View.GONE);
    }

    /**
     * Finishes this screen, then opens home with CLEAR_TOP so activities above an existing home
     * instance are removed rather than stacked.
     */
    private void returnToHome() {
        this.finish();
        Intent intent = new Intent(getApplicationContext(), HomeOption3Activity.class);
        intent.putExtra("startManual", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }

    /**
     * Decodes the image again with the same arguments as initViews; if decoding returns null the
     * dialog still opens with an empty image view.
     */
    public void showImagePreview(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_thumbail, null);
        TouchImageView imageView = (TouchImageView) view.findViewById(R.id.imageview);
        ImageView exitButton = (ImageView) view.findViewById(R.id.btn);
        Bitmap bitmap = ImageSaver.decodeBitmap(this, imageUri, 0, 1500);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        Dialog dialog = new Dialog(context, R.style.PreviewDialogTheme);
        dialog.setContentView(view);
        dialog.show();
        // Dialog.cancel also dismisses, so closing with the exit button reaches this listener too.
        dialog.setOnDismissListener(dialogInterface -> onPreviewDismissed(dialogInterface));
        exitButton.setOnClickListener(clicked -> cancelDialog(dialog, clicked));
        exitButton.bringToFront();
        Analytics.logView(this);
    }

    @Override
    protected ToolbarType getToolbarType() {
        return ToolbarType.NAVI;
    }

    @Override
    protected void onPrepare() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initViews() {
        AppUtils.setupActivity(this);
        // With no intent there is nothing to show, so the screen closes before any view is bound.
        if (this.getIntent() == null) {
            this.finish();
            return;
        }
        String imagePath = this.getIntent().getStringExtra("KEY_CHOOSE");
        this.title = this.getIntent().getStringExtra("param_title");
        this.fromActivity = this.getIntent().getIntExtra("fromAct", -1);
        // The caller must supply KEY_CHOOSE. Preview, sharing, wallpaper and edit-more all read
        // this one URI; sharing hands it on through the app's file provider. The cut editor hands a
        // plain file path, the others a Uri string.
        this.imageUri = imagePath.startsWith("/") ? Uri.fromFile(new File(imagePath)) : Uri.parse(imagePath);
        this.imageView = this.findViewById(R.id.img);
        this.loadingView = this.findViewById(R.id.share_loading);
        this.shareOptionsView = this.findViewById(R.id.share_options);
        this.progressBar = this.findViewById(R.id.share_progress);
        this.errorView = this.findViewById(R.id.share_error);
        // Decoded before layout setup so the null case below can fall back to a tinted
        // placeholder.
        Bitmap bitmap = ImageSaver.decodeBitmap(this, imageUri, 0, 1500);
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        mLayoutParams.height = ActivityThemeHelper.getImageSize();
        mLayoutParams.weight = ActivityThemeHelper.getImageSize();
        mLayoutParams.setMargins(ActivityThemeHelper.getImageMargin(), ActivityThemeHelper.getImageMargin(), ActivityThemeHelper.getImageMargin(), ActivityThemeHelper.getImageMargin());
        this.imageView.setLayoutParams(mLayoutParams);
        this.loadingDialog = new LoadingDialog(this);
        // Two blank lines, the download message, the app name and a store link built from this
        // app's package name, so the link follows whatever id the app is installed under.
        this.shareText = "\n\n" + this.getString(R.string.download_app) + " " + SaveAndShareActivity.getAppName(this) + ".\n\n https://play.google.com/store/apps/details?id=" + this.getPackageName();
        this.shareCaption = this.getString(R.string.happysticker) + " ";
        if (bitmap != null) {
            this.imageView.setImageBitmap(bitmap);
        } else {
            // A failed decode leaves a translucent background; the click listener below is still
            // attached and opens an empty preview.
            this.imageView.setBackgroundColor(ContextCompat.getColor(this, R.color.alpha_10));
        }
        this.imageView.setOnClickListener(view -> onImageClicked(view));
    }

    @Override
    protected void initData() {
        // Falls back to the generic share label when the title extra is missing or empty.
        this.showDialogTitle(!TextUtils.isEmpty(this.title) ? this.title : this.getString(R.string.share));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 104) {
            // A canceled result switches to the loading state and shows the not-added dialog only
            // when no data came back. Any other result shows the error state.
            if (resultCode == RESULT_CANCELED) {
                StickerPackUtils.onStickerPackResult(this);
                this.showLoadingState();
                if (data == null) {
                    new StickerPackUtils.StickerPackNotAddedDialog().show(this.getSupportFragmentManager(), "sticker_pack_not_added");
                }
            } else {
                this.showErrorState();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        // The done item's action view gets its own listener because taps on a custom action view
        // are not dispatched as menu selections.
        menuInflater.inflate(R.menu.menu_text_editor, menu);
        MenuItem itemDone = menu.findItem(R.id.menu_done);
        itemDone.getActionView().setOnClickListener(view -> performMenuAction(menu, itemDone, view));
        return true;
    }

    /**
     * Always finishes this screen; only when fromActivity is 1 does it start home with editMore
     * and the image URI as a string. Example: launched without fromAct, the value is -1, so the
     * screen simply closes.
     */
    public void onEditMore(View v) {
        int action = this.fromActivity;
        this.finish();
        if (action == 1) {
            Intent intent = new Intent(getApplicationContext(), HomeOption3Activity.class);
            intent.putExtra("startManual", true);
            intent.putExtra("editMore", true);
            intent.putExtra("imagePath", this.imageUri.toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
        }
    }

    public void onFacebook(View view) {
        this.shareToApp(this.facebookPackage, null, "Facebook");
    }

    public void onInstagram(View view) {
        this.shareToApp(this.instagramPackage, this.shareCaption, "Instagram");
    }

    public void onMessenger(View view) {
        this.shareToApp(this.messengerPackage, null, "Messenger");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The done item, tapped directly or forwarded from its action view, returns to the home
        // screen.
        if (menuItem.getItemId() == R.id.menu_done) {
            this.returnToHome();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void onSetWallpaper(View view) {
        // A yes/no dialog guards the wallpaper change; only its positive button starts
        // SetWallpaperTask.
        DialogUtils.showConfirmDialog(this, null, "Do you want to set wallpaper?", "Ok", true, true, (dialogInterface, i) -> onWallpaperConfirmed(dialogInterface, i));
    }

    public void onShare(View view) {
        this.shareImage();
    }

    public void onSnapchat(View view) {
        this.shareToApp(this.snapchatPackage, this.shareText, "Snapchat");
    }

    /**
     * Does its own install check and hands the caption and the raw imageUri to a BitmapRecycler
     * helper instead of going through shareToPackage.
     */
    public void onTwitter(View view) {
        if (AppUtils.isPackageInstalled(this.twitterPackage, this.getPackageManager())) {
            BitmapRecycler.shareToTwitter(this, this.shareCaption, imageUri);
        } else {
            Toast.makeText(this, String.format(this.getString(R.string.not_exist_app), "Twitter"), Toast.LENGTH_SHORT).show();
        }
    }

    public void onWhatsapp(View view) {
        this.shareToApp(this.whatsappPackage, this.shareText, "Whatsapp");
    }

    /**
     * Inner task tied to this activity; it reads imageUri through the static accessor and uses the
     * shared loading dialog around the background work.
     */
    private class SetWallpaperTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // Uses a larger bound than the on-screen decodes, since the bitmap becomes the
            // wallpaper.
            Bitmap bm = ImageSaver.decodeBitmap(SaveAndShareActivity.this, SaveAndShareActivity.getImageUri(SaveAndShareActivity.this), 0, 4000);
            if (bm != null) {
                WallpaperManager wm = WallpaperManager.getInstance(SaveAndShareActivity.this.context);
                try {
                    wm.setBitmap(bm);
                    return true;
                } catch (IOException e) {
                }
            }
            return false;
        }


        @Override
        protected void onPostExecute(Boolean success) {
            // Runs on the main thread after doInBackground, closing the dialog opened in
            // onPreExecute before the result toast.
            SaveAndShareActivity.this.loadingDialog.dismissLoading();
            AppUtils.showToast(SaveAndShareActivity.this.context, success ? R.string.wallpaper_set_success : R.string.wallpaper_set_fail);
        }


        @Override
        protected void onPreExecute() {
            SaveAndShareActivity.this.loadingDialog.showLoading();
        }
    }
}
