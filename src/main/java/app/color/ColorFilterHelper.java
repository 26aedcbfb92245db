package app.color;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import sweet.face.mvp.task.delegate.DecorateView;

/**
 * Keeps one decoration selected at a time in the sticker container, and lets back clear the
 * selection.
 */
public class ColorFilterHelper {

    private FrameLayout container;

    public void restore(FragmentActivity activity, FrameLayout container) {
        this.container = container;
    }

    /** Clears the selection; true when something was selected. */
    public boolean handleBack() {
        return container != null && deselectAll(container, null);
    }

    public static DecorateView.SelectListener createSelectListener(final FrameLayout container) {
        return view -> deselectAll(container, view);
    }

    /** Deselects every decoration of the container but `keep`; true when one of them was selected. */
    public static boolean deselectAll(FrameLayout container, View keep) {
        boolean any = false;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child != keep && child instanceof DecorateView && ((DecorateView) child).isViewSelected()) {
                ((DecorateView) child).setViewSelected(false);
                any = true;
            }
        }
        return any;
    }
}
