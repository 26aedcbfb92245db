package sweet.face.mvp.task.delegate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import analytics.Analytics;
import beauty.picshop.sweet.face.camera.R;

/** The answer to a request to add a sticker pack to another app (request 104). */
public class StickerPackUtils {

    public static void onStickerPackResult(Activity activity) {
        Analytics.logEvent("sticker_pack_result");
    }

    /** Tells that the sticker pack was not added. */
    public static class StickerPackNotAddedDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.sticker_pack_not_added)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }
    }
}
