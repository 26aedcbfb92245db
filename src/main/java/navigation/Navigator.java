package navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.theme.ActivityThemeHelper;

/** Opens screens with their extras, and styles a screen's window as the app's others. */
public class Navigator {
    public static void setup(Activity activity) {
        ActivityThemeHelper.apply(activity);
    }

    public static void start(Context context, Class<?> screen, Bundle extras) {
        Intent intent = new Intent(context, screen);
        intent.putExtras(extras);
        context.startActivity(intent);
    }
}
