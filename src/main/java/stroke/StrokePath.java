package stroke;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One brush stroke on a mask, with the paint it was drawn with, so that the mask can be drawn
 * again stroke by stroke after an undo.
 */
public class StrokePath extends Path {

    public final Paint paint;

    public StrokePath(Paint paint) {
        this.paint = paint;
    }
}
