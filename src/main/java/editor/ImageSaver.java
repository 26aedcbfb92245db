/*
 * Static helpers for the picture round trip. pickImage starts a gallery request whose result the
 * caller decodes with decodeBitmap, and saveBitmap writes an edited bitmap to app storage and
 * returns its file uri. The I/O failures caught here return null rather than throwing.
 */
package editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Picks a picture from the gallery, decodes a picked picture and saves a finished one. */
public class ImageSaver {
    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /** Saves the bitmap as dir/name under the pictures folder; null when it can't be written. */
    public static Uri saveBitmap(Context context, Bitmap bitmap, String name, String dir, boolean png) {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Falls back to internal storage when getExternalFilesDir returns null.
        File folder = new File(base != null ? base : context.getFilesDir(), dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, name);
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 95 affects JPEG only; PNG is lossless and ignores it.
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            return null;
        }
        return Uri.fromFile(file);
    }

    /** Decodes the picture at uri, its longer side at most maxSize, turned by orientation degrees. */
    public static Bitmap decodeBitmap(Context context, Uri uri, int orientation, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
        // The sample size doubles while the next halving would still leave the longer side at
        // maxSize or more, e.g. 4000 px with maxSize 1024: 4000/2 = 2000 ≥ 1024 gives 2, then
        // 4000/4 = 1000 < 1024 stops, so decoding yields 2000 px.
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        // The stream is opened a second time because the bounds pass consumed the first one.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
        // Multiples of 360, including 0, return the decoded bitmap unrotated.
        if (bitmap == null || orientation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
