/*
 * Static helpers that show or look up the image picker fragment under a fixed tag, and a listener
 * that either hides the picker or opens CollageArtActivity with the chosen photos. On the first
 * call, showGallery adds a new picker to the container and gives it the listener built by
 * createCallback. Later calls find the picker by tag and show it again. The find helpers look up
 * fragments by the same tag literals.
 */
package app.gallery2;

import analytics.Analytics;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.picker.ImagePickerFragment;

import com.garreza.picshop.feature.collage.CollageArtActivity;
import sweet.face.mvp.task.delegate.PremiumDialogFragment;

public class GalleryNavigator {

    public static ImagePickerFragment showGallery(FragmentActivity activity, int containerId, boolean squareSize){

        FragmentManager fm = activity.getSupportFragmentManager();
        // Must equal the literal used in findGallery, or the two will not find the same fragment.
        final String tag = "GalleryFragmentTag";
        ImagePickerFragment fragment = (ImagePickerFragment) fm.findFragmentByTag(tag);

        if( fragment == null ){

            fragment = new ImagePickerFragment();

            FragmentTransaction fT = fm.beginTransaction();
            fT.add(containerId, fragment, tag);
            // Lets the transaction go through even after the activity's state has been saved; the
            // change may then be lost when that state is restored.
            fT.commitAllowingStateLoss();
            // Only a newly created picker is given a listener here; a picker found by tag is not
            // given a new one.
            fragment.setListener(createCallback(activity, fragment, squareSize));

            // Returning here means screen tracking below runs only when an existing picker is
            // shown again.
            return fragment;
        }else{
            FragmentTransaction fT = activity
                    .getSupportFragmentManager()
                    .beginTransaction();
            fT.show(fragment).commitAllowingStateLoss();
        }

        if (activity instanceof AppCompatActivity) {
            Analytics.trackScreen(activity);
        }

        return fragment;
    }

    public static ImagePickerFragment.SelectionListener createCallback(FragmentActivity activity, ImagePickerFragment fragment, boolean squareSize) {
        return new ImagePickerFragment.SelectionListener() {
            @Override
            public void onCancel() {
                // The picker is hidden rather than removed, so the next showGallery finds this
                // same instance by tag.
                activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
            }

            @Override
            public void onConfirm(long[] carry, int[] angleCarry, boolean isFromScrapbook, boolean isShape, boolean isSquare) {
                Intent intent = new Intent(activity, CollageArtActivity.class);
                intent.putExtra("photo_id_list", carry);
                intent.putExtra("photo_orientation_list", angleCarry);
                intent.putExtra("is_scrap_book", isFromScrapbook);
                intent.putExtra("is_shape", isShape);
                intent.putExtra("is_square_collage", isSquare);
                // The result arrives in the host activity's onActivityResult with request code
                // 404.
                activity.startActivityForResult(intent, 404);

                activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
            }
        };
    }

    public static PremiumDialogFragment findPremiumDialog(FragmentActivity activity) {
        // Returns null when no fragment with that tag is attached.
        return (PremiumDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BuyPremiumDialogFragment");
    }

    public static ImagePickerFragment findGallery(FragmentActivity activity) {
        return (ImagePickerFragment) activity.getSupportFragmentManager().findFragmentByTag("GalleryFragmentTag");
    }
}
