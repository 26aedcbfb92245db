package util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.telriro.permissions.MultiplePermissionsRequester;

/** The permissions the home's pickers need: reading the photos on the device. */
public class PermissionUtils {

    public static String[] requiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the requester's permissions; onGranted runs once all are granted. */
    public static void requestPermissions(Activity activity, MultiplePermissionsRequester requester, Runnable onGranted) {
        requester.request(onGranted);
    }
}
