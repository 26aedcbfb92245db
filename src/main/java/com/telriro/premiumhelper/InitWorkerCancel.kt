package com.telriro.premiumhelper

import androidx.work.multiprocess.l_2

/**
 * A stateless singleton, so the same instance serves every call.
 */
internal object InitWorkerCancel : (l_2) -> Unit {

    // Cancels the work tagged "InitWorker"
    override fun invoke(it: l_2) {
        it.a("InitWorker")
    }

}
