/*
 * Event recording a step count at a tracked time; accuracy is kept for toString but not sent in
 * properties.
 */
package events3

import de.solvaren.tracker.internal.core.events.BaseEvent

data class StepEvent(
    override val trackedAtMs: Long,
    private val count: Float,
    private val accuracy: Int
) : BaseEvent {

    override fun timestampMs() = trackedAtMs

    override val type = BaseEvent.Type.Step

    override val properties = mapOf("count" to count)

    /**
     * Also true whenever this event is earlier than other, since the difference is then negative.
     */
    fun isWithin(other: StepEvent, limitMs: Long) = timestampMs() - other.timestampMs() <= limitMs

    override fun toString() = "Step(trackedAtMs=$trackedAtMs, count=$count, accuracy=$accuracy)"
}
