/*
 * Builds the brush controls and forwards each user action to a BrushPanelListener, which must be
 * set before the view is created because the handlers call it directly. The slider values live in
 * the fragment's arguments: newInstance stores the starting size and hardness, and every change
 * writes back there, so a recreated view restores them. The undo state arrives through
 * onUndoStateChanged and is kept in canUndo while no view exists, then applied when the view is
 * built. Undo clicks go to the separately set undoClick.
 */
package brush;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import beauty.picshop.sweet.face.camera.R;
import listener.UndoStateListener;
import stroke.StrokePath;

/**
 * The mask editor's brush tab: brush size and hardness sliders, erase and restore, the zoom
 * toggle and undo. The mask view tells it whether undo is possible, which enables the button.
 */
public class BrushPanel extends Fragment implements UndoStateListener {

    public interface BrushPanelListener {
        void onSizeSeekReleased();

        void onHardnessSeekReleased();

        void onRestoreSelected();

        void onEraseSelected();

        void onZoomStateChanged(boolean zoom);

        void onBlurRadiusChanged(int radius);

        void onStrokeWidthChanged(int width);

        void onStrokeAdded(StrokePath path);
    }

    private BrushPanelListener listener;
    private View.OnClickListener undoClick;
    private View undoButton;
    private boolean canUndo;

    public static BrushPanel newInstance(int size, int hardness) {
        BrushPanel panel = new BrushPanel();
        Bundle args = new Bundle();
        args.putInt("size", size);
        args.putInt("hardness", hardness);
        panel.setArguments(args);
        return panel;
    }

    public void setListener(BrushPanelListener listener) {
        this.listener = listener;
    }

    public void setOnUndoClick(View.OnClickListener undoClick) {
        this.undoClick = undoClick;
    }

    /**
     * Each slider reports every change, also the one it makes when its view is made again, and
     * keeps its value for that time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brush_panel, container, false);
        SeekBar size = view.findViewById(R.id.brush_seekbar_size);
        SeekBar hardness = view.findViewById(R.id.brush_seekbar_hardness);
        size.setOnSeekBarChangeListener(new Slider("size"));
        hardness.setOnSeekBarChangeListener(new Slider("hardness"));
        size.setProgress(getArguments().getInt("size"));
        hardness.setProgress(getArguments().getInt("hardness"));

        View erase = view.findViewById(R.id.brush_btn_erase);
        View restore = view.findViewById(R.id.brush_btn_restore);
        // Erase is the starting tool; the two click handlers below keep exactly one of erase and
        // restore selected.
        erase.setSelected(true);
        erase.setOnClickListener(v -> {
            erase.setSelected(true);
            restore.setSelected(false);
            listener.onEraseSelected();
        });
        restore.setOnClickListener(v -> {
            restore.setSelected(true);
            erase.setSelected(false);
            listener.onRestoreSelected();
        });
        view.findViewById(R.id.brush_btn_zoom).setOnClickListener(v -> {
            // The zoom button's own selected state is the toggle, and the listener gets the new
            // value.
            v.setSelected(!v.isSelected());
            listener.onZoomStateChanged(v.isSelected());
        });
        undoButton = view.findViewById(R.id.brush_btn_undo);
        undoButton.setEnabled(canUndo);
        undoButton.setOnClickListener(v -> {
            // Clicks do nothing until setOnUndoClick has supplied a handler.
            if (undoClick != null) undoClick.onClick(v);
        });
        return view;
    }

    @Override
    public void onUndoStateChanged(boolean canUndo) {
        this.canUndo = canUndo;
        // undoButton is null before the view exists; canUndo keeps the value for onCreateView to
        // apply.
        if (undoButton != null) undoButton.setEnabled(canUndo);
    }

    private class Slider implements SeekBar.OnSeekBarChangeListener {
        private final String key;

        Slider(String key) {
            this.key = key;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Saves the value under "size" or "hardness", the keys onCreateView reads back.
            getArguments().putInt(key, progress);
            // The size slider sets the stroke width; the hardness slider feeds
            // onBlurRadiusChanged.
            if (key.equals("size")) listener.onStrokeWidthChanged(progress);
            else listener.onBlurRadiusChanged(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The release is reported apart from the stream of changes, once per drag.
            if (key.equals("size")) listener.onSizeSeekReleased();
            else listener.onHardnessSeekReleased();
        }
    }
}
