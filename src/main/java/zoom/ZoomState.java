package zoom;

/** The collage's saved zoom factor, kept across screen modes. */
public class ZoomState {
    public static float factor = 0.0f;
}
