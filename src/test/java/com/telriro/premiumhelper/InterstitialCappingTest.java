/*
 * Checks interstitial capping in PremiumHelper against the Robolectric clock. setUp records a
 * just-shown interstitial. Requests within INTERSTITIAL_CAPPING_MILLIS of it then fail with a
 * capping error, and a request exactly one period later passes on to the ad manager. A second test
 * initializes the helper again and expects the earlier show still to cap it. Errors are gathered
 * in order in one list.
 */
package com.telriro.premiumhelper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.telriro.ads.AdError;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** The helper's clock is the test's: its package is instrumented, so System.currentTimeMillis follows SystemClock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.telriro.premiumhelper")
public class InterstitialCappingTest {
    /**
     * Each error callback is added here in order.
     */
    private final List<AdError> errors = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // Created but not set up; it only serves as the argument.
        activity = Robolectric.buildActivity(Activity.class).get();
        // An interstitial was just shown.
        new InterstitialCappingUpdate(PremiumHelper.initialize(RuntimeEnvironment.getApplication()), null)
                .invoke(activity);
    }

    @Test
    public void skipsInsideTheCappingPeriodAndLetsAShowThroughAfterIt() {
        PremiumHelper helper = PremiumHelper.getInstance();
        helper.showInterstitialAd(activity, errors::add, false);
        // One millisecond short of the period, so the request is still capped.
        ShadowSystemClock.advanceBy(Duration.ofMillis(PremiumHelper.INTERSTITIAL_CAPPING_MILLIS - 1));
        helper.showInterstitialAd(activity, errors::add, false);
        // Now exactly one period has passed, and that is enough to let the request through.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        helper.showInterstitialAd(activity, errors::add, false);

        assertEquals(3, errors.size());
        // Code -2 goes with the capping skip.
        assertEquals(-2, errors.get(0).getCode());
        assertEquals("CAPPING_SKIP", errors.get(0).getMessage());
        assertEquals("CAPPING_SKIP", errors.get(1).getMessage());
        // The third show reached the ad manager, which has no ad.
        assertEquals("NO_AD", errors.get(2).getDomain());
    }

    @Test
    public void globalCappingOutlivesTheProcess() {
        // A fresh initialize must still skip, since the show from setUp is still within the
        // period.
        PremiumHelper restarted = PremiumHelper.initialize(RuntimeEnvironment.getApplication());
        restarted.showInterstitialAd(activity, errors::add, false);
        assertEquals("CAPPING_SKIP", errors.get(0).getMessage());
    }
}
