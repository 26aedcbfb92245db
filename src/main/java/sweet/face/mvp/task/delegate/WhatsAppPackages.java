/*
 * Checks whether a package is installed and enabled, and holds the two package names that the rate
 * dialog looks for.
 */
package sweet.face.mvp.task.delegate;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class WhatsAppPackages {

    public static String whatsAppPackage = "com.whatsapp";
    public static String whatsAppBusinessPackage = "com.whatsapp.w4b";

    /**
     * A missing package throws NameNotFoundException, which is caught and gives false; an
     * installed but disabled package also gives false.
     */
    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            if (info != null)
                return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }
}
