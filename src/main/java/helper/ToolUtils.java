package helper;

import analytics.Analytics;

/**
 * The collage screen's after-click hook. Clicks feed the ad service's timing (AppUtils.countClick
 * counts them), which is a stand-in with no ad, so refresh only records the click.
 */
public class ToolUtils {
    public static void refresh() {
        Analytics.logEvent("collage_click");
    }
}
