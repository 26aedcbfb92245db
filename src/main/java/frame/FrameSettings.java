package frame;

/** Collage-wide frame settings: the width of the white border drawn round each cell (0: none). */
public class FrameSettings {
    public static float borderWidth = 0.0f;
}
