/*
 * Stand-in for the work manager type that the ads helper names androidx.work.multiprocess.l_2 (WorkManager is not in
 * the build): a(tag) cancels all work with that tag.
 */
package androidx.work.multiprocess

abstract class l_2 {
    abstract fun a(tag: String): Any?
}
