package analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.telriro.ads.AdManager;
import com.telriro.ads.config.PHAdSize;
import com.telriro.ads.q_2;
import com.telriro.premiumhelper.util.PHResult;

import io.reactivex.Single;

/**
 * The screens' analytics and ad hooks. No analytics or ad service is built in (the ad SDK is a
 * stand-in), so events go to the log, no ad or offer screen opens, and back always leaves.
 */
public final class Analytics {
    static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void logEvent(String event) {
        Log.i(TAG, event);
    }

    public static void logEvent() {
        logEvent("picker_opened");
    }

    public static void trackScreen(Activity activity) {
        logEvent("screen " + activity.getClass().getSimpleName());
    }

    public static void track(Activity activity) {
        trackScreen(activity);
    }

    public static void logView(Context context) {
        logEvent("view " + context.getClass().getSimpleName());
    }

    public static void notifyActivity(Activity activity) {
        logEvent("tool_closed " + activity.getClass().getSimpleName());
    }

    public static void onEditorClosed(Activity activity) {
        notifyActivity(activity);
    }

    public static void onFragmentClosed(Activity activity) {
        notifyActivity(activity);
    }

    public static void onPickerClosed(Activity activity) {
        notifyActivity(activity);
    }

    public static void onFeatureUsed(Activity activity) {
        logEvent("feature_used");
    }

    public static void trackBackPress(Activity activity) {
        logEvent("back_pressed");
    }

    public static void trackStoreOpen() {
        logEvent("store_opened");
    }

    public static void logShare() {
        logEvent("image_shared");
    }

    public static void onImageSaved() {
        logEvent("image_saved");
    }

    public static void onPhotoPicked() {
        logEvent("photo_picked");
    }

    public static void onLeaveApp() {
        logEvent("leave_app");
    }

    /** The result screen opens from the caller's own code; this only records the request. */
    public static void onOpenResult(Activity activity, int requestCode) {
        logEvent("open_result " + requestCode);
    }

    /** There is no exit ad or rating prompt, so back leaves at once. */
    public static boolean shouldExit(Activity activity) {
        return true;
    }

    /** The premium offer button shows (the user is never premium here). */
    public static boolean isOfferHidden() {
        return false;
    }

    /** No billing is built in, so no offer screen opens. */
    public static void showOffer(Activity activity, String source) {
        logEvent("offer " + source);
    }

    /** No interstitial shows, so none closes and the callback is not called. */
    public static void showInterstitial(Activity activity, q_2 onClosed) {
        logEvent("interstitial_skipped");
    }

    public static void showMore(Activity activity) {
        logEvent("more_apps");
    }

    /** The ad service is a stand-in with no ad: the banner load ends in a failure, so no banner shows. */
    public static Single<PHResult<?>> loadBanner(PHAdSize size) {
        return Single.<PHResult<?>>just(new PHResult.Failure(new IllegalStateException(AdManager.NO_AD)));
    }
}
