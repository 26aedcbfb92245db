/*
 * Checks that shouldShowScrollHint returns true on its first call and false on each later one, so
 * the call itself must record that the hint was shown, here in the test's fresh application.
 */
package app.hint;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeatureCheckerTest {
    @Test
    public void theScrollHintShowsOnlyTheFirstTime() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(FeatureChecker.shouldShowScrollHint(context));
        assertFalse(FeatureChecker.shouldShowScrollHint(context));
        assertFalse(FeatureChecker.shouldShowScrollHint(context));
    }
}
