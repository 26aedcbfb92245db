package com.garreza.picshop.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;
import android.widget.Toast;

import android.media.ExifInterface;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import beauty.picshop.sweet.face.camera.R;

/**
 * The app's file, bitmap, preference and view helpers. Every caller in the tree reaches them
 * under this one name.
 */
public final class AppUtils {
    /** Blur radius at the right end of a blur slider whose range is 0..100. */
    public static final float MAX_BLUR = 25f;
    static final String PREFS = "app_utils";
    static final String KEY_CLICKS = "click_count";

    private AppUtils() {
    }

    // ── sizes and conversions ──

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float dpToPx(float dp, Context context) {
        return dpToPx(context, dp);
    }

    /** Slider position (0..100) for a blur radius (0..MAX_BLUR). */
    public static int toProgress(int blur) {
        return Math.round(Math.max(0, Math.min(MAX_BLUR, blur)) * 100f / MAX_BLUR);
    }

    public static int blurToProgress(int blur) {
        return toProgress(blur);
    }

    /** Blur radius (0..MAX_BLUR) for a slider position (0..100). */
    public static float toBlurValue(int progress) {
        return Math.max(0, Math.min(100, progress)) * MAX_BLUR / 100f;
    }

    /** Angle in degrees of the point (x, y) around the centre (cx, cy). */
    public static float getAngle(float x, float y, float cx, float cy) {
        return (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
    }

    /**
     * Longest side, at most max, that count ARGB bitmaps may have together in a third of the heap.
     */
    public static int getMaxSize(Context context, int count, float max) {
        long budget = Runtime.getRuntime().maxMemory() / 3 / Math.max(1, count) / 4;
        return (int) Math.min(max, Math.sqrt(budget));
    }

    public static int calculateSampleSize(Context context, int count, float max) {
        return getMaxSize(context, count, max);
    }

    public static int getMaxDimension(Context context, int max) {
        return getMaxSize(context, 1, max);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isImageFile(String name) {
        String n = name == null ? "" : name.toLowerCase();
        return n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".webp");
    }

    // ── folders and files ──

    /** The folder sub + name under the app's files, made when missing. */
    public static File getFolder(Context context, String sub, String name) {
        File dir = new File(context.getFilesDir(), sub + name);
        dir.mkdirs();
        return dir;
    }

    /** A downloaded sticker or frame pack is a folder whose name is neither empty nor hidden. */
    public static boolean isStickerFolder(String name) {
        return !isEmpty(name) && !name.startsWith(".");
    }

    /** The file name, with prefix, in sub under the app's external pictures folder (files folder without one). */
    public static File getFile(String name, Context context, String sub, String prefix) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), sub);
        dir.mkdirs();
        return new File(dir, prefix + name);
    }

    /** Deletes the files in the app's cache folder. */
    public static void clearTempFiles(Context context) {
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) f.delete();
            }
        }
    }

    /** Makes the download folders for stickers (/s/) and frames (/f/). */
    public static void init(Context context) {
        getFolder(context, "/s/", "");
        getFolder(context, "/f/", "");
    }

    // ── bitmaps ──

    /** EXIF rotation of the image file in degrees (0, 90, 180, 270). */
    public static int getExifRotation(String path) throws IOException {
        return getExifRotation(new ExifInterface(path));
    }

    /** EXIF rotation in degrees (0, 90, 180, 270) that the read EXIF data asks for. */
    public static int getExifRotation(ExifInterface exif) {
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    public static int getRotation(String path) throws IOException {
        return getExifRotation(path);
    }

    /** The bitmap turned by degrees; the same bitmap for 0 or null. */
    public static Bitmap rotateBitmap(Bitmap bitmap, String path, int degrees) {
        if (bitmap == null || degrees % 360 == 0) return bitmap;
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    public static Bitmap correctOrientation(Bitmap bitmap, String path, int degrees) throws IOException {
        return rotateBitmap(bitmap, path, degrees);
    }

    /** Scales to the given width, keeping the aspect. */
    static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** A picture under 500 px wide is enlarged to 500 px. */
    public static Bitmap upscaleBitmap(Bitmap bitmap) {
        return bitmap.getWidth() < 500 ? scaleToWidth(bitmap, 500) : bitmap;
    }

    public static Bitmap scaleUp(Bitmap bitmap) {
        return upscaleBitmap(bitmap);
    }

    /** A picture over 1500 px wide is reduced to 1500 px. */
    public static Bitmap downscaleBitmap(Bitmap bitmap) {
        return bitmap.getWidth() > 1500 ? scaleToWidth(bitmap, 1500) : bitmap;
    }

    /** Power-of-two sample size that brings the longest side to at most max. */
    static int sampleFor(int w, int h, int max) {
        int sample = 1;
        while (max > 0 && Math.max(w, h) / sample > max) sample *= 2;
        return sample;
    }

    /** Decodes a file with its longest side at most maxSize (a mutable ARGB copy when mutable). */
    public static Bitmap decodeFile(String path, int maxSize, boolean mutable) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inJustDecodeBounds = false;
        o.inSampleSize = sampleFor(o.outWidth, o.outHeight, maxSize);
        o.inMutable = mutable;
        return BitmapFactory.decodeFile(path, o);
    }

    /** Decodes a media-store image by id, at most maxSize, turned by orientation degrees. */
    public static Bitmap loadBitmap(Context context, long id, int orientation, int maxSize, boolean mutable) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, o);
            }
            o.inJustDecodeBounds = false;
            o.inSampleSize = sampleFor(o.outWidth, o.outHeight, maxSize);
            o.inMutable = mutable;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return rotateBitmap(BitmapFactory.decodeStream(in, null, o), null, orientation);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** A media-store thumbnail of at most size px, turned by orientation degrees. */
    public static Bitmap loadThumbnail(Activity activity, long id, int orientation, int size, boolean mutable) {
        return loadBitmap(activity, id, orientation, size, mutable);
    }

    // ── views ──

    static int accentColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.colorAccent});
        int color = a.getColor(0, Color.MAGENTA);
        a.recycle();
        return color;
    }

    /** Tints the bar and the thumb with the theme's accent colour. */
    public static void styleSeekBar(Context context, SeekBar seekBar) {
        ColorStateList accent = ColorStateList.valueOf(accentColor(context));
        seekBar.setProgressTintList(accent);
        seekBar.setThumbTintList(accent);
    }

    /** Accent indicator and selected text, grey for the others. */
    public static void styleTabs(TabLayout tabLayout, Context context) {
        int accent = accentColor(context);
        tabLayout.setSelectedTabIndicatorColor(accent);
        tabLayout.setTabTextColors(Color.GRAY, accent);
    }

    /** The cut screen's two tabs, eraser (0) and shape (1), styled. */
    public static void setupTabLayout(TabLayout tabLayout, Activity activity) {
        if (tabLayout.getTabCount() == 0) {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_eraser));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_shape));
        }
        styleTabs(tabLayout, activity);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int textRes) {
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
    }

    /** Keeps the screen on while the activity shows. */
    public static void setupActivity(Activity activity) {
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void prepare(Activity activity) {
        setupActivity(activity);
    }

    // ── system, preferences ──

    public static boolean isPackageInstalled(String packageName, PackageManager pm) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int fallback) {
        return prefs(context).getInt(key, fallback);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** Counts the user's clicks in the preferences. */
    public static void countClick(Context context) {
        putInt(context, KEY_CLICKS, getInt(context, KEY_CLICKS, 0) + 1);
    }

    /** No ad network is built in, so there is no interstitial to show. */
    public static void showInterstitialAd(Activity activity) {
    }
}
