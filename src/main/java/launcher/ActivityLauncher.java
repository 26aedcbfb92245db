package launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;

import com.garreza.picshop.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Starts the system image picker and reads its result: the picked image's Uri (as the path the
 * editors open) and the rotation its EXIF data asks for.
 */
public class ActivityLauncher {

    /**
     * Opens the system picker for one image. The authority names the app's file provider, which
     * the camera's output and shared photos go through; the picker does not use it.
     */
    public static void startPicker(Activity activity, int requestCode, String authority) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
    }

    /** The picked image's Uri as a string, which the editors parse back. */
    public static String getPath(Intent data) {
        return data.getData().toString();
    }

    /** The degrees the image must turn to stand upright; 0 when it can't be read. */
    public static int getRotation(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return 0;
            }
            return AppUtils.getExifRotation(new ExifInterface(in));
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    public static int getOrientation(Activity activity, Uri uri) {
        return getRotation(activity, uri);
    }
}
