package com.telriro.premiumhelper

import com.telriro.premiumhelper.performance.StartupPerformanceTracker
import com.telriro.premiumhelper.util.PHResult
import kotlin.jvm.internal.Ref

/**
 * Runs when the toto config request fails and marks the result as failed.
 */
internal class TotoConfigFailureLambda(
    private val result: Ref.BooleanRef
) : Function1<PHResult.Failure, Unit> {
    override fun invoke(error: PHResult.Failure) {
        StartupPerformanceTracker.getInstance().onTotoConfigFinished()

        // The ref is shared with its creator, so setting false reports the failure back.
        result.element = false
    }
}
