package com.garreza.picshop.widgets.textsticker;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import sweet.face.mvp.task.delegate.PieceDecorator;

/**
 * The text sticker manager under the collage editor's names.
 */
public class StickerManager extends PieceDecorator {

    public void show(FragmentActivity activity, FrameLayout container, int containerId) {
        addText(activity, container, containerId);
    }

    public boolean handleBackPressed(FragmentActivity activity) {
        return handleBack(activity);
    }

    public boolean removeTextFragment(FragmentActivity activity) {
        return closeEditor(activity);
    }

    public static boolean deselectAll(FrameLayout container) {
        return hasSelection(container);
    }

    public void attach(FragmentActivity activity, Bundle savedState, FrameLayout container, int containerId, Object unused) {
        restoreInstanceState(activity, savedState, container, containerId, unused);
    }

    public void attach(FragmentActivity activity, FrameLayout container, int containerId) {
        restoreTexts(activity, container, containerId);
    }

    public void saveState(Bundle outState, FrameLayout container, Object unused) {
        saveInstanceState(outState, container, unused);
    }
}
