/*
 * Static helpers, most of which forward unchanged to AppUtils. Several names reach the same
 * AppUtils method: four tab stylers reach styleTabs, two rotation readers reach getExifRotation
 * and two file getters reach getFile. Only recycle, dimensionToPixels, getUriForFile and
 * shareToTwitter do work of their own.
 */
package app.bitmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;

import beauty.picshop.sweet.face.camera.R;

import com.garreza.picshop.util.AppUtils;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;

/**
 * The sweet screens' bitmap, file and styling helper. Each job is the one AppUtils does for the
 * other screens.
 */
public final class BitmapRecycler {
    private BitmapRecycler() {
    }

    /**
     * Null-safe, and a bitmap that is already recycled is skipped, so calling this twice on the
     * same bitmap is harmless.
     */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static void clearCache(Context context) {
        AppUtils.clearTempFiles(context);
    }

    public static void styleSeekBar(Context context, SeekBar seekBar) {
        AppUtils.styleSeekBar(context, seekBar);
    }

    public static void styleTabs(TabLayout tabLayout, Context context) {
        AppUtils.styleTabs(tabLayout, context);
    }

    public static void styleTabLayout(TabLayout tabLayout, Context context) {
        AppUtils.styleTabs(tabLayout, context);
    }

    public static void setupTabs(TabLayout tabLayout, Context context) {
        AppUtils.styleTabs(tabLayout, context);
    }

    public static void bindTabs(TabLayout tabLayout, Context context) {
        AppUtils.styleTabs(tabLayout, context);
    }

    public static File getFolder(Context context, String sub, String name) {
        return AppUtils.getFolder(context, sub, name);
    }

    public static boolean isPackageFolder(String name) {
        return AppUtils.isStickerFolder(name);
    }

    public static boolean isEmpty(String text) {
        return AppUtils.isEmpty(text);
    }

    public static int blurToProgress(int blur) {
        return AppUtils.toProgress(blur);
    }

    public static float progressToBlur(int progress) {
        return AppUtils.toBlurValue(progress);
    }

    public static int getOrientation(String path) throws IOException {
        return AppUtils.getExifRotation(path);
    }

    public static int readRotation(String path) throws IOException {
        return AppUtils.getExifRotation(path);
    }

    public static Bitmap rotate(Bitmap bitmap, String path, int degrees) {
        return AppUtils.rotateBitmap(bitmap, path, degrees);
    }

    public static Bitmap scaleUp(Bitmap bitmap) {
        return AppUtils.upscaleBitmap(bitmap);
    }

    public static int getMaxSize(Context context, int max) {
        return AppUtils.getMaxDimension(context, max);
    }

    public static int computeMaxSize(Context context, int count, float max) {
        return AppUtils.getMaxSize(context, count, max);
    }

    public static int dimensionToPixels(Context context, int unit, float value) {
        // applyDimension returns a float and the cast truncates toward zero: 10 dp at density 2.75
        // gives 27.5, which becomes 27 px.
        return (int) TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }

    public static File getOutputFile(String name, Context context, String sub, String prefix) {
        return AppUtils.getFile(name, context, sub, prefix);
    }

    public static File createImageFile(String name, Activity activity, String sub, String prefix) {
        return AppUtils.getFile(name, activity, sub, prefix);
    }

    /** A content Uri for the file, through the app's file provider, as other apps take it; the flag changes nothing. */
    public static Uri getUriForFile(Activity activity, File file, boolean flag) {
        // The authority is the package name followed by the provider_suffix string. It must match
        // a FileProvider declared in the manifest, or FileProvider throws
        // IllegalArgumentException. That also happens when the file lies outside the provider's
        // configured paths.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + activity.getString(R.string.provider_suffix), file);
    }

    /** Sends the image file at imageUri, through the app's file provider, and the caption to the Twitter app. */
    public static void shareToTwitter(Activity activity, String caption, Uri imageUri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setPackage("com.twitter.android");
        intent.putExtra(Intent.EXTRA_TEXT, caption);
        // imageUri.getPath() is used as a file path on disk, so imageUri is expected to name a
        // file. It is then wrapped again as a content Uri that the receiving app can open.
        intent.putExtra(Intent.EXTRA_STREAM, getUriForFile(activity, new File(imageUri.getPath()), false));
        // Without this grant the receiving app cannot open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With the package fixed, startActivity throws ActivityNotFoundException when that app is
        // not installed, and the exception reaches the caller.
        activity.startActivity(intent);
    }
}
