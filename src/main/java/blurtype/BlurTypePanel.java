package blurtype;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.os.Bundle;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import beauty.picshop.sweet.face.camera.R;

/**
 * The mask editor's blur tab: one slider for how strongly the photo is blurred. The level goes
 * to the listener when the slider is let go, since the whole photo is blurred again.
 */
public class BlurTypePanel extends Fragment {

    public interface BlurTypeListener {
        void onBlurTypeSelected(int type);
    }

    private BlurTypeListener listener;
    private int maxValue = 100;
    private int level = -1;

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setListener(BlurTypeListener listener) {
        this.listener = listener;
    }

    /** The slider starts half way, where the mask view's first blur is. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blur_type_panel, container, false);
        SeekBar bar = view.findViewById(R.id.blur_type_seekbar);
        bar.setMax(maxValue);
        bar.setProgress(level < 0 ? maxValue / 2 : level);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                level = seekBar.getProgress();
                listener.onBlurTypeSelected(level);
            }
        });
        return view;
    }
}
