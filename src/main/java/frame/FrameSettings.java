package frame;

/**
 * Collage-wide frame settings: the width (0: none) and colour of the border drawn round each cell,
 * and the spacing of the square single-photo mode.
 */
public class FrameSettings {
    public static float borderWidth = 0.0f;
    public static int selectedColor = 0xFFFFFFFF;
    public static float spacing = 0.0f;
}
