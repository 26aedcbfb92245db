/*
 * Shifts surface-coloured backgrounds to show elevation by layering an overlay colour whose
 * opacity grows with elevation in dp, plus an optional faint tint. The Context constructor reads
 * the enabled flag and the colours from theme attributes, and the density from the display.
 * overlayIfEnabled is the gated entry point; compositeOverlay blends whatever colour it is given.
 */
package ui.elevation;

import attrs.ThemeAttrs;
import colors.ColorUtil;
import themes.ThemeFlags;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

public class ElevationOverlay {

  /**
   * Rounds to 5, which is used as the alpha, out of 255, of the tint layer.
   */
  private static final int DEFAULT_ELEVATION_SHIFT = (int) Math.round(5.1d);

  private final boolean enabled;

  private final int overlayColor;

  private final int elevationTint;

  private final int surfaceColor;

  private final float density;

  public ElevationOverlay(Context context) {
    this(
        ThemeFlags.resolveBoolean(context, ThemeAttrs.elevationOverlayEnabled, false),
        ColorUtil.resolveColor(context, ThemeAttrs.elevationOverlayColor, 0),
        ColorUtil.resolveColor(context, ThemeAttrs.elevationOverlayTint, 0),
        ColorUtil.resolveColor(context, ThemeAttrs.surfaceColor, 0),
        context.getResources().getDisplayMetrics().density);
  }

  public ElevationOverlay(
      boolean enabled, int overlayColor, int elevationTint, int surfaceColor, float density) {
    this.enabled = enabled;
    this.overlayColor = overlayColor;
    this.elevationTint = elevationTint;
    this.surfaceColor = surfaceColor;
    this.density = density;
  }

  /**
   * Alpha is forced to 255 before comparing, so a translucent version of the surface colour still
   * counts as surface.
   */
  private boolean isSurfaceColor(int color) {
    return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
  }

  public float calculateOverlayAlpha(float elevation) {
    if (density <= 0 || elevation <= 0) {
      return 0;
    }
    // Example: elevation 8 px at density 2 is 4 dp. log1p(4) ≈ 1.609, times 4.5 is 7.24, plus 2 is
    // 9.24, which gives an alpha of about 0.092.
    float alpha = ((4.5f * (float) Math.log1p(elevation / density)) + 2) / 100f;
    return Math.min(alpha, 1f);
  }

  public int compositeOverlay(int backgroundColor, float elevation) {
    float overlayAlphaFraction = calculateOverlayAlpha(elevation);
    int originalAlpha = Color.alpha(backgroundColor);
    // The blend works on an opaque copy, and the original alpha is restored at the end, so the
    // input's transparency is kept.
    int surfaceBackgroundColor = ColorUtils.setAlphaComponent(backgroundColor, 255);
    int compositeBackgroundColor =
        ColorUtil.layerWithAlpha(surfaceBackgroundColor, overlayColor, overlayAlphaFraction);
    // A tint of 0 or a zero overlay alpha skips the tint layer.
    if (overlayAlphaFraction > 0 && elevationTint != 0) {
      int elevationTintOpaque =
          ColorUtils.setAlphaComponent(elevationTint, DEFAULT_ELEVATION_SHIFT);
      compositeBackgroundColor =
          ColorUtil.layer(compositeBackgroundColor, elevationTintOpaque);
    }
    int finalSystemBarColor = ColorUtils.setAlphaComponent(compositeBackgroundColor, originalAlpha);
    return finalSystemBarColor;
  }

  public int overlayIfEnabled(int color, float elevation) {
    if (enabled && isSurfaceColor(color)) {
      return compositeOverlay(color, elevation);
    }
    return color;
  }

  public boolean getEnabled() {
    return enabled;
  }
}
