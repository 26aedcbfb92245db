/*
 * Builds the eraser tab from its arguments and forwards slider, restore and mode changes to a
 * CutListener. That listener must be set before the view is created, because onCreateView and the
 * click handlers call it without a null check. The fragment keeps the last undo state so that a
 * button inflated later starts with the right enabled state. onCreateView ends by handing the
 * fragment to onUndoViewReady, after which the eraser reports undo changes back through
 * onUndoStateChanged.
 */
package com.garreza.picshop.feature.cut;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import beauty.picshop.sweet.face.camera.R;
import listener.TabAdapter;
import listener.UndoStateListener;

/**
 * The eraser tab of the cut-out screen: brush size and hardness sliders, undo, the restore
 * toggle and the erase/move toggle. It reports to the screen through CutListener and hands
 * itself on as the eraser's undo state listener, which enables the undo button.
 */
public class TabFragment extends Fragment implements TabAdapter, UndoStateListener {

    public interface CutListener {
        void onUndoViewReady(UndoStateListener undoStateListener);

        void onTouchDown();

        void onTouchUp();

        void onRestoreEnabled();

        void onRestoreDisabled();

        void onEraserModeChanged(boolean isEraserMode);

        void onBlurChanged(int progress);

        void onStrokeChanged(int progress);
    }

    private CutListener cutListener;
    private View.OnClickListener undoClickListener;
    private View undoButton, restoreButton, modeButton;
    /**
     * Last reported undo state; it starts true, so the button is enabled until the first report,
     * and it outlives a recreated view.
     */
    private boolean canUndo = true;

    /**
     * The initial slider positions travel in the arguments bundle, so they come back when the
     * system recreates the fragment.
     */
    public static TabFragment newInstance(int size, int hardness) {
        TabFragment fragment = new TabFragment();
        Bundle args = new Bundle();
        args.putInt("size", size);
        args.putInt("hardness", hardness);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCutListener(CutListener cutListener) {
        this.cutListener = cutListener;
    }

    public void setUndoClickListener(View.OnClickListener undoClickListener) {
        this.undoClickListener = undoClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cut_eraser, container, false);
        SeekBar size = view.findViewById(R.id.cut_seekbar_size);
        SeekBar hardness = view.findViewById(R.id.cut_seekbar_hardness);
        // Set before the listeners are attached, so these starting positions are not sent to
        // cutListener as changes.
        size.setProgress(getArguments().getInt("size"));
        hardness.setProgress(getArguments().getInt("hardness"));
        size.setOnSeekBarChangeListener(new Slider(true));
        hardness.setOnSeekBarChangeListener(new Slider(false));

        undoButton = view.findViewById(R.id.cut_btn_undo);
        undoButton.setEnabled(canUndo);
        // Wrapped so the click target can be set or replaced after the view exists; with a null
        // listener a tap does nothing.
        undoButton.setOnClickListener(v -> {
            if (undoClickListener != null) undoClickListener.onClick(v);
        });
        restoreButton = view.findViewById(R.id.cut_btn_restore);
        restoreButton.setOnClickListener(v -> {
            // The selected flag is the toggle's only state: a first tap selects it and enables
            // restore, and a second tap clears it and disables restore.
            v.setSelected(!v.isSelected());
            if (v.isSelected()) cutListener.onRestoreEnabled();
            else cutListener.onRestoreDisabled();
        });
        modeButton = view.findViewById(R.id.cut_btn_move);
        modeButton.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            // Selected means move mode, so eraser mode is sent as the negation; a first tap sends
            // false.
            cutListener.onEraserModeChanged(!v.isSelected());
        });
        // Called last so that any undo report it triggers finds undoButton already assigned.
        cutListener.onUndoViewReady(this);
        return view;
    }

    @Override
    public void onUndoStateChanged(boolean canUndo) {
        this.canUndo = canUndo;
        // The button may not exist yet; the stored value is applied in onCreateView instead.
        if (undoButton != null) undoButton.setEnabled(canUndo);
    }

    /** Back to erasing, without restore. */
    @Override
    public void reset() {
        // Only the visual toggles are cleared and no CutListener calls are made, so the caller
        // must reset the eraser's own mode itself.
        if (restoreButton != null) restoreButton.setSelected(false);
        if (modeButton != null) modeButton.setSelected(false);
    }

    /**
     * One class serves both sliders; stroke chooses whether progress goes to onStrokeChanged or to
     * onBlurChanged.
     */
    private class Slider implements SeekBar.OnSeekBarChangeListener {
        private final boolean stroke;

        Slider(boolean stroke) {
            this.stroke = stroke;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (stroke) cutListener.onStrokeChanged(progress);
            else cutListener.onBlurChanged(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // onTouchDown and onTouchUp bracket every drag on either slider.
            cutListener.onTouchDown();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            cutListener.onTouchUp();
        }
    }
}
