/*
 * Stand-in for the maker's premium offer screen shown on relaunch (not in the tree): with no offer it is never
 * started; interstitials skip it.
 */
package com.telriro.premiumhelper.ui.relaunch

import android.app.Activity

class RelaunchPremiumActivity : Activity()
