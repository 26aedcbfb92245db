package palette;

/** The colours of the collage's colour line, from white through the hues to black. */
public class PaletteConfig {
    public static int[] colors = {0xFFFFFFFF, 0xFFFFEB3B, 0xFFFF9800, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
            0xFF2196F3, 0xFF00BCD4, 0xFF4CAF50, 0xFF8BC34A, 0xFF795548, 0xFF9E9E9E, 0xFF000000};
}
