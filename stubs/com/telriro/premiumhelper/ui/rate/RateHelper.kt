/*
 * Stand-in for the maker's rate-flow helper (not in the tree): the listener type and the kinds of rate UI.
 */
package com.telriro.premiumhelper.ui.rate

class RateHelper {
    enum class RateUi { NONE, IN_APP_REVIEW }

    interface OnRateFlowCompleteListener {
        fun onRateFlowComplete(reviewUiShown: RateUi, reviewStart: Boolean)
    }
}
