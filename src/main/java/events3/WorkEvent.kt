/*
 * Event recording a named piece of work at a tracked time, with the name as its property.
 */
package events3

import de.solvaren.tracker.internal.core.events.BaseEvent

data class WorkEvent(
    override val trackedAtMs: Long,
    private val name: String,
) : BaseEvent {

    override fun timestampMs() = trackedAtMs

    override val type = BaseEvent.Type.Work

    override val properties = mapOf("name" to name)
}
