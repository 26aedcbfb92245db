/*
 * Checks two fragments of the cut screen by attaching each to a bare AppCompatActivity and working
 * its widgets. TabFragment's events are appended as words to one StringBuilder, so a single string
 * comparison proves both which callbacks fire and in what order. The fragment also hands itself
 * back as the undo-state listener, which the test then drives. ShapeFragment's seek bar is checked
 * through its size listener.
 */
package com.garreza.picshop.feature.cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import beauty.picshop.sweet.face.camera.R;
import listener.UndoStateListener;

@RunWith(RobolectricTestRunner.class)
public class TabFragmentTest {

    /**
     * Event log; JUnit makes a new test instance for each method, so logs never mix between tests.
     */
    private final StringBuilder calls = new StringBuilder();
    /**
     * Set only by onUndoViewReady.
     */
    private UndoStateListener undoView;

    /**
     * commitNow runs the transaction at once, so getView is already filled in on return.
     */
    private static View show(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    @Test
    public void eraserTabReportsItsControlsToTheScreen() {
        // Starting size 30 and hardness 70 must reach the two seek bars.
        TabFragment tab = TabFragment.newInstance(30, 70);
        tab.setCutListener(new TabFragment.CutListener() {
            public void onUndoViewReady(UndoStateListener listener) { undoView = listener; }
            public void onTouchDown() { calls.append("down "); }
            public void onTouchUp() { calls.append("up "); }
            public void onRestoreEnabled() { calls.append("restore "); }
            public void onRestoreDisabled() { calls.append("erase "); }
            public void onEraserModeChanged(boolean isEraserMode) { calls.append("eraser=" + isEraserMode + " "); }
            public void onBlurChanged(int progress) { calls.append("hardness" + progress + " "); }
            public void onStrokeChanged(int progress) { calls.append("size" + progress + " "); }
        });
        tab.setUndoClickListener(v -> calls.append("undo "));
        View view = show(tab);

        SeekBar size = view.findViewById(R.id.cut_seekbar_size);
        assertEquals(30, size.getProgress());
        assertEquals(70, ((SeekBar) view.findViewById(R.id.cut_seekbar_hardness)).getProgress());
        // A setProgress from code still reaches the listener, giving "size40".
        size.setProgress(40);
        ((SeekBar) view.findViewById(R.id.cut_seekbar_hardness)).setProgress(20);
        // Two clicks toggle restore on and then off, logged as "restore" and then "erase".
        view.findViewById(R.id.cut_btn_restore).performClick();
        view.findViewById(R.id.cut_btn_restore).performClick();
        // The move button leaves eraser mode and reports false.
        view.findViewById(R.id.cut_btn_move).performClick();
        view.findViewById(R.id.cut_btn_undo).performClick();
        // No touch reaches the view, so "down" and "up" must not appear in the log.
        assertEquals("size40 hardness20 restore erase eraser=false undo ", calls.toString());

        // The fragment passes itself as the undo-state listener.
        assertSame(tab, undoView);
        // Turning undo off must disable the undo button.
        undoView.onUndoStateChanged(false);
        assertFalse(view.findViewById(R.id.cut_btn_undo).isEnabled());
        // After reset the move button must not stay selected.
        tab.reset();
        assertFalse(view.findViewById(R.id.cut_btn_move).isSelected());
    }

    @Test
    public void shapeTabReportsItsSize() {
        ShapeFragment shape = new ShapeFragment();
        shape.setSizeListener(size -> calls.append("shape" + size));
        ((SeekBar) show(shape).findViewById(R.id.cut_seekbar_shape)).setProgress(25);
        assertEquals("shape25", calls.toString());
    }
}
