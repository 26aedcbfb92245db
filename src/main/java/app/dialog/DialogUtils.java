package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Confirmation dialogs.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    /**
     * Shows title (may be null) and message with a positive button that runs listener;
     * cancelable lets back and outside taps close it, withCancel adds a Cancel button.
     */
    public static AlertDialog showConfirm(Context context, String title, String message, String button,
                                          boolean cancelable, boolean withCancel,
                                          DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(button, listener);
        if (title != null) builder.setTitle(title);
        if (withCancel) builder.setNegativeButton(android.R.string.cancel, null);
        return builder.show();
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message, String button,
                                                boolean cancelable, boolean withCancel,
                                                DialogInterface.OnClickListener listener) {
        return showConfirm(context, title, message, button, cancelable, withCancel, listener);
    }
}
