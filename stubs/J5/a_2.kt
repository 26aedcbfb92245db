/* Stand-in for the tagged logger that the ads helper names J5.a_2 (h = tag, a = log a line): the Android log. */
package J5

import android.util.Log

object a_2 {
    fun h(tag: String) = Tree(tag)

    class Tree(private val tag: String) {
        fun a(message: String) {
            Log.d(tag, message)
        }
    }
}
