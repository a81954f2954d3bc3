/*
 * A single-method interface, so callers can pass a Kotlin lambda for flushPending.
 */
package app.timing

/** Told by CoroutineTimer when its delay has run out. */
fun interface TimerListener {
    fun flushPending()
}
