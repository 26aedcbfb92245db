/*
 * Private suspending helper that returns waitForInitCompleteResult's PHResult unchanged.
 */
package com.telriro.premiumhelper

import com.telriro.premiumhelper.util.PHResult

private suspend fun PremiumHelper.waitForInitCompleteRx(): PHResult<Unit> {
    return waitForInitCompleteResult()
}
