/*
 * Static helpers for choosing a writable save directory and decoding bitmaps downscaled by powers
 * of two. getSaveDirectory prefers a custom folder from default shared preferences, probing it
 * with canWriteDirectory, and otherwise falls back to a folder under external storage.
 * loadAssetBitmap and loadScaledBitmap share one halving loop: they read only the image bounds
 * first, then decode with the resulting inSampleSize.
 */
package app.image;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import logging.DebugLog;
import res.StringIds;

public class ImageUtils {
    /**
     * Tests writability by creating the directory, writing a small probe file and deleting it;
     * returns true once the write succeeds even if a later close or delete fails. dir is joined to
     * the probe name without a separator, so callers pass a path that already ends in one.
     */
    public static boolean canWriteDirectory(String dir) {
        String filePath;
        boolean isSuccess = false;
        Writer fw = null;
        try {
            File f = new File(dir);
            filePath = dir + "mpp";
            // The mkdirs result is ignored; an unusable directory surfaces as the FileOutputStream
            // failure below.
            f.mkdirs();
            fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath), "utf-8"));
        } catch (IOException ex) {
            // The writer was never created, so there is nothing to close.
            DebugLog.log(ex.toString());
            return isSuccess;
        }
        try {
            fw.write("Something");
            isSuccess = true;
            fw.close();
            File del = new File(filePath);
            DebugLog.log("delete() = " + del.delete());
        } catch (IOException ex) {
            DebugLog.log(ex.toString());
        } catch (Throwable th) {
            // Any other failure is swallowed; the result only tells whether the write went through.
        } finally {
            try {
                // Closes the writer on every path, including when write throws before the first
                // close; errors here are dropped.
                fw.close();
            } catch (Exception e) {
            }
        }
        return isSuccess;
    }


    /**
     * With targetSize <= 0 the asset is decoded at full size; otherwise it is sampled so its
     * longer side is at most targetSize. On IOException the trace is printed and result is
     * returned as it stood.
     */
    public static Bitmap loadAssetBitmap(Context context, String filename, int targetSize) {
        AssetManager assets = context.getAssets();
        InputStream ins = null;
        Bitmap result = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            ins = assets.open(filename);
            if (targetSize <= 0) {
                return BitmapFactory.decodeStream(ins);
            }
            // With inJustDecodeBounds this pass only fills outWidth and outHeight; the stream is
            // then rewound with reset for the real decode.
            result = BitmapFactory.decodeStream(ins, null, opts);
            int width = opts.outWidth;
            int height = opts.outHeight;
            int scale = 1;
            // Example: 4000x3000 with targetSize 1000 halves twice to 1000x750, giving scale 4; a
            // 900x600 image keeps scale 1.
            while (Math.max(width, height) > targetSize) {
                width /= 2;
                height /= 2;
                scale *= 2;
            }
            BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
            decodeOpts.inSampleSize = scale;
            decodeOpts.inJustDecodeBounds = false;
            ins.reset();
            result = BitmapFactory.decodeStream(ins, null, decodeOpts);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Also runs after the early full-size return, so the stream is closed on every path.
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Same bounds-then-sample scheme as loadAssetBitmap, but on a file path and reusing one
     * Options object for both passes.
     */
    public static Bitmap loadScaledBitmap(String inputFile, int targetSize) {
        if (targetSize <= 0) {
            return BitmapFactory.decodeFile(inputFile);
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inputFile, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        int scale = 1;
        while (Math.max(width, height) > targetSize) {
            width /= 2;
            height /= 2;
            scale *= 2;
        }
        opts.inSampleSize = scale;
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(inputFile, opts);
    }

    /**
     * raw returns the custom folder unchecked; otherwise it is used only if readable, writable and
     * accepted by canWriteDirectory. With showMessages true the context must be an Activity, since
     * the fallback toast is posted to its UI thread.
     */
    public static String getSaveDirectory(final Context context, boolean showMessages, boolean raw, boolean usePublic) {
        // The public Pictures path gets a trailing separator but the external-storage root does
        // not; saveFolder is appended directly in both cases.
        String baseDir = usePublic ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator : Environment.getExternalStorageDirectory().getAbsolutePath();
        final String standardDir = baseDir + context.getResources().getString(StringIds.saveFolder);
        String customDir = PreferenceManager.getDefaultSharedPreferences(context).getString("save_image_directory_custom", null);
        if (customDir != null) {
            String customStandardDir = customDir + File.separator;
            if (raw) {
                return customStandardDir;
            }
            File fp = new File(customStandardDir);
            if (fp.canRead() && fp.canWrite() && canWriteDirectory(customStandardDir)) {
                return customStandardDir;
            }
            if (showMessages) {
                Activity activity = (Activity) context;
                activity.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        // Formats the fallback directory into the customFolderFallback text and
                        // centres the toast with halved default offsets.
                        Toast result = Toast.makeText(context, String.format(context.getString(StringIds.customFolderFallback), standardDir), Toast.LENGTH_LONG);
                        result.setGravity(Gravity.CENTER, result.getXOffset() / 2, result.getYOffset() / 2);
                        result.show();
                    }
                });
                return standardDir;
            }
            return standardDir;
        }
        return standardDir;
    }

    /**
     * Builds external storage plus saveFolder like the non-public branch of getSaveDirectory, but
     * ignores the custom-folder preference.
     */
    public static String getDefaultSaveDirectory(Context context) {
        return Environment.getExternalStorageDirectory().toString() + context.getString(StringIds.saveFolder);
    }
}
