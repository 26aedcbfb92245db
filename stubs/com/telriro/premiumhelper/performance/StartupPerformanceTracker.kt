/*
 * Stand-in for the maker's start-up timing tracker (not in the tree): it logs when the Toto config finished.
 */
package com.telriro.premiumhelper.performance

import logging.Logger

class StartupPerformanceTracker private constructor() {
    fun onTotoConfigFinished() {
        Logger.debug("Toto config finished at ${System.currentTimeMillis()}")
    }

    companion object {
        private val instance = StartupPerformanceTracker()

        @JvmStatic
        fun getInstance() = instance
    }
}
