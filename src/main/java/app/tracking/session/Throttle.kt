/*
 * Limits how often events reach a listener. start sets the rate and listener and resets timing,
 * submit forwards the first event and then only events at least one interval past the last send
 * slot, and stop detaches the listener so later submits are dropped.
 */
package app.tracking.session

import de.solvaren.tracker.internal.core.events.BaseEvent
import kotlin.math.roundToLong

class Throttle {

    private var listener: ThrottleListener? = null
    private var rateHz = 50
    private var lastSentMs = -1L
    private var minIntervalMs = computeIntervalMs()

    fun start(rateHz: Int, listener: ThrottleListener) {
        this.listener = listener
        this.rateHz = rateHz
        this.lastSentMs = -1
        this.minIntervalMs = computeIntervalMs()
    }

    fun submit(event: BaseEvent) {
        listener?.let {
            if (isFirstEvent()) {
                lastSentMs = event.timestampMs()
                it.onEvent(event)
            } else if (isDue(event)) {
                // The slot advances by one interval, not to the event's time: at 20 ms, with
                // events at 0, 25 and 45, slots become 0, 20 and 40.
                lastSentMs += minIntervalMs
                it.onEvent(event)
            }
        }
    }

    fun stop() {
        listener = null
    }

    /**
     * 50 Hz gives 20 ms; 3 Hz gives 333 ms after rounding.
     */
    private fun computeIntervalMs() = (1_000.0F / rateHz).roundToLong()

    private fun isDue(event: BaseEvent) =
        (event.timestampMs() - lastSentMs) >= minIntervalMs

    private fun isFirstEvent() = lastSentMs == -1L

    interface ThrottleListener {
        fun onEvent(event: BaseEvent)
    }

    private companion object
}
