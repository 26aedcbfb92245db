package helper;

import android.content.Context;

/** Whether the device is a tablet: its smaller side is at least 600 dp. */
public class DeviceUtils {
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
