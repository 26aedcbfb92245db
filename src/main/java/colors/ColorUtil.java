package colors;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

/** Colours of the theme, and one colour laid over another. */
public final class ColorUtil {

    /** The theme's colour for attr, or defaultColor when the theme does not set it. */
    public static int resolveColor(Context context, int attr, int defaultColor) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return defaultColor;
        }
        if (value.resourceId != 0) {
            return ContextCompat.getColor(context, value.resourceId);
        }
        return value.data;
    }

    /** overlay drawn over background. */
    public static int layer(int background, int overlay) {
        return ColorUtils.compositeColors(overlay, background);
    }

    /** overlay, its alpha scaled by alphaFraction, drawn over background. */
    public static int layerWithAlpha(int background, int overlay, float alphaFraction) {
        int alpha = Math.round(Color.alpha(overlay) * alphaFraction);
        return layer(background, ColorUtils.setAlphaComponent(overlay, alpha));
    }
}
