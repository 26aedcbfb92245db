package previewmodel;

import android.graphics.Bitmap;

import effectmodel.Effect;

/** One entry of an effect list: the picture to preview and the effect to show on it. */
public class PreviewItem {
    public Bitmap bitmap;
    public Effect effect;
}
