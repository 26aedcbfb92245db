package metrics;

/** How far the collage's drawing layer reaches past the view's side edges. */
public class ViewMetrics {
    public static float sideMargin = 0.0f;
}
