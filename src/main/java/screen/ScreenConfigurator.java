package screen;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/** Sets up a full-page screen of the app: it stays upright. */
public class ScreenConfigurator {
    public static void configure(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
