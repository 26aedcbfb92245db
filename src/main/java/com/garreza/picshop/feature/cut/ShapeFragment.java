/*
 * Inflates the shape layout and passes every progress change of its slider straight to the
 * SizeListener, if one is set. Nothing is stored here, so the listener has to be set before the
 * user drags for the values to reach the screen.
 */
package com.garreza.picshop.feature.cut;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import beauty.picshop.sweet.face.camera.R;

/** The shape tab of the cut-out screen: one slider for the size of the lasso outline. */
public class ShapeFragment extends Fragment {

    public interface SizeListener {
        void onSizeChanged(int size);
    }

    /**
     * May stay null; changes made while it is null are dropped and not replayed later.
     */
    private SizeListener sizeListener;

    public void setSizeListener(SizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cut_shape, container, false);
        ((SeekBar) view.findViewById(R.id.cut_seekbar_shape)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for programmatic setProgress calls alike, since
                // fromUser is not checked.
                if (sizeListener != null) sizeListener.onSizeChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return view;
    }
}
