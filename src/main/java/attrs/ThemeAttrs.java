/*
 * Re-exports four attribute ids from the app's generated R class as constants of this package, for
 * code that reads the elevation overlay from a theme.
 */
package attrs;

import beauty.picshop.sweet.face.camera.R;

/** The theme attributes of the elevation overlay. */
public final class ThemeAttrs {
    public static final int elevationOverlayEnabled = R.attr.elevationOverlayEnabled;
    public static final int elevationOverlayColor = R.attr.elevationOverlayColor;
    public static final int elevationOverlayTint = R.attr.elevationOverlayTint;
    public static final int surfaceColor = R.attr.surfaceColor;
}
