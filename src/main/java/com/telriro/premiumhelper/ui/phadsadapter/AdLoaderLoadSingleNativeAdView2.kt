/*
 * Suspends the caller until the given native job completes, by joining it.
 */
package com.telriro.premiumhelper.ui.phadsadapter

import kotlinx.coroutines.Job

private suspend fun awaitNativeJob(job: Job) {
    job.join()
}
