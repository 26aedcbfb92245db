/*
 * Groups static zoom-in and zoom-out entry points, each taking a ChartController and an amount.
 */
package chart.viewport;

public final class ViewportAnimations {

    public static void zoomIn(final ChartController controller, final float amount) {

    }

    public static void zoomOut(final ChartController controller, final float amount) {
    }

}
