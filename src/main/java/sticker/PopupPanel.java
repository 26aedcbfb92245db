/*
 * Gives three inherited ColorFilterHelper calls the collage editor's names: create, show and
 * dismiss each delegate to one of them, and dismiss passes back handleBack's result.
 */
package sticker;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import app.color.ColorFilterHelper;
import sweet.face.mvp.task.delegate.DecorateView;

/**
 * The selection helper under the collage editor's names.
 */
public class PopupPanel extends ColorFilterHelper {

    public static DecorateView.SelectListener create(FrameLayout container) {
        return createSelectListener(container);
    }

    public void show(FragmentActivity activity, FrameLayout container) {
        restore(activity, container);
    }

    public boolean dismiss() {
        return handleBack();
    }
}
