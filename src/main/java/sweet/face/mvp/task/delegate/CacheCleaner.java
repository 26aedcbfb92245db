/*
 * Clears cached sticker state and the recent group's folder, and offers a dialog that sends the
 * user to a store page picked by which messaging packages are installed. clearCache runs its steps
 * in order inside one try, so a failure in an early step skips the later ones. RateDialogFragment
 * asks WhatsAppPackages which packages exist and hands the chosen URL to openStoreLink, which
 * targets the store app directly.
 */
package sweet.face.mvp.task.delegate;

import analytics.Analytics;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import beauty.picshop.sweet.face.camera.R;

import java.io.File;
import java.util.ArrayList;

import cache.CacheHolder;
import prefs.PrefsHelper;
import storage.StoragePaths;
import sweet.face.component.DataArchiver;

public class CacheCleaner {
    // Resets cached state and deletes the stored folder of the saved group, if any.
    public static void clearCache(Context context) {
        try {
            // The list is replaced rather than emptied, so code still holding the old list
            // reference keeps its old contents.
            CacheHolder.items = new ArrayList<>();
            DataArchiver.clearStickerBook(context);
            String recentGroupId = PrefsHelper.getRecentGroupId(context);
            // A null id and an empty id both mean there is no group folder to remove, so deletion
            // is skipped.
            if (recentGroupId != null && !recentGroupId.equals("")) {
                File directory = new File(StoragePaths.getGroupPath(context, recentGroupId));
                if (directory.exists()) {
                    deleteRecursively(directory);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Children are deleted before their parent because File.delete only removes an empty
     * directory; a plain file skips the loop and is deleted directly.
     */
    private static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public static void resetAppData(Context context) {
    }

    public static final class RateDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog can be cancelled; the positive button only dismisses it, and the negative
            // button leads to the store page.
            return new AlertDialog.Builder(getActivity())
                    .setMessage(2131886109)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> onLaterClicked(dialog, which))
                    .setNegativeButton(2131886108, (dialog, which) -> onRateClicked(dialog, which))
                    .create();
        }

        private void onRateClicked(DialogInterface dialog, int which) {
            openStorePage();
        }

        private void onLaterClicked(DialogInterface dialog, int which) {
            dismiss();
        }

        private void openStorePage() {
            if (getActivity() != null) {
                PackageManager packageManager = getActivity().getPackageManager();
                boolean hasNormal = WhatsAppPackages.isPackageInstalled(WhatsAppPackages.whatsAppPackage, packageManager);
                boolean hasBusiness = WhatsAppPackages.isPackageInstalled(WhatsAppPackages.whatsAppBusinessPackage, packageManager);

                String storeUrl;
                // With both packages installed, the developer page covering both apps is opened;
                // with only one, that app's own listing opens; with neither, nothing opens.
                if (hasNormal && hasBusiness) {
                    storeUrl = "https://play.google.com/store/apps/developer?id=WhatsApp+Inc.";
                } else if (hasNormal) {
                    storeUrl = "http://play.google.com/store/apps/details?id=" + WhatsAppPackages.whatsAppPackage;
                } else if (hasBusiness) {
                    storeUrl = "http://play.google.com/store/apps/details?id=" + WhatsAppPackages.whatsAppBusinessPackage;
                } else {
                    return;
                }
                openStoreLink(storeUrl);
            }
        }

        private void openStoreLink(String url) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            // Pinning the store package makes startActivity throw ActivityNotFoundException when
            // that app is absent, rather than resolving to another handler; the catch turns that
            // into a toast.
            intent.setPackage("com.android.vending");

            try {
                // The open is tracked before the launch, so it is counted even when the launch
                // then fails.
                Analytics.trackStoreOpen();
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), R.string.storeIssue, Toast.LENGTH_LONG).show();
            }
        }
    }
}
