package sweet.face.mvp.task.delegate;

import androidx.fragment.app.DialogFragment;

/**
 * The premium offer's dialog, which GalleryNavigator looks up by its tag "BuyPremiumDialogFragment".
 * No billing is built in, so nothing shows it.
 */
public class PremiumDialogFragment extends DialogFragment {
}
