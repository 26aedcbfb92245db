package com.telriro.premiumhelper

import android.app.Activity
import com.telriro.premiumhelper.ui.rate.RateHelper
import com.telriro.premiumhelper.ui.rate.RateHelper.RateUi

/**
 * When the rate flow completes, finishes the activity if in-app review was shown or the ad manager
 * requests it.
 */
class RateFinishListener internal constructor(
    private val activity: Activity,
    private val helper: PremiumHelper
) : RateHelper.OnRateFlowCompleteListener {

    override fun onRateFlowComplete(reviewUiShown: RateUi, reviewStart: Boolean) {
        // Because of short-circuit evaluation, shouldFinish is never called once IN_APP_REVIEW has
        // matched.
        if (reviewUiShown == RateUi.IN_APP_REVIEW || helper.adManager.shouldFinish(activity)) {
            activity.finish()
        }
    }
}
