/* Stand-in for the ads helper's logger (not in the tree): writes to the Android log. */
package logging

import android.util.Log

object Logger {
    private const val TAG = "PremiumHelper"

    fun log(message: String) = Log.i(TAG, message)

    fun debug(message: String) = Log.d(TAG, message)

    fun error(message: String) = Log.e(TAG, message)
}
