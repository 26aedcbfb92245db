package y0;

import android.app.Activity;

import dialog.LoadingDialog;

/**
 * The editors' loading dialog under the name their screens give it.
 */
public class EditorConfig extends LoadingDialog {
    public EditorConfig(Activity activity) {
        super(activity);
    }
}
