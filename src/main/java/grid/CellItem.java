package grid;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/** A drag handle on one straight grid line: it moves every outline point lying on that line. */
public class CellItem {
    public boolean isHidden;
    public PointF position;
    /** Infinity for a vertical line, 0 for a horizontal one. */
    public float slope;
    final List<PointF> points = new ArrayList<>();
    float min;
    float max;

    public boolean contains(float x, float y, float radius) {
        return Math.hypot(x - position.x, y - position.y) <= radius;
    }

    boolean isVertical() {
        return Float.isInfinite(slope);
    }
}
