/*
 * Checks when the time of a Toto config fetch is stored under KEY in the "premium_helper_data"
 * preferences. The success lambda and the on-start config lambda must each write a current
 * timestamp. A fetch that fails must return false and write nothing.
 */
package com.telriro.premiumhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TotoConfigTest {
    /**
     * Preference key that holds the last fetch time.
     */
    private static final String KEY = "toto_get_config_timestamp";
    private PremiumHelper helper;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        helper = PremiumHelper.initialize(RuntimeEnvironment.getApplication());
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("premium_helper_data", Context.MODE_PRIVATE);
    }

    @Test
    public void successWritesTheFetchTimestamp() {
        long before = System.currentTimeMillis();
        // Invoked with a null result; the stored time must fall between before and now.
        new TotoConfigSuccessLambda(helper).invoke((Object) null);
        long atInit = prefs.getLong(KEY, 0);
        assertTrue(atInit >= before && atInit <= System.currentTimeMillis());

        // commit writes at once; resetting to 0 shows whether the next lambda writes again, and
        // the >= check still passes if the clock has not moved.
        prefs.edit().putLong(KEY, 0).commit();
        new OnStartConfigLambda(helper).invoke((Object) null);
        assertTrue(prefs.getLong(KEY, 0) >= atInit);
    }

    @Test
    public void failedFetchAnswersFalseAndWritesNoTimestamp() throws InterruptedException {
        // The stand-in has no Toto config server, so the fetch fails.
        Object fetched = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> FetchTotoConfigTaskKt.fetchTotoConfigTask(helper, (Continuation<? super Boolean>) cont));
        assertEquals(false, fetched);
        // contains is used rather than getLong, so even a written 0 would fail.
        assertFalse(prefs.contains(KEY));
    }
}
