/*
 * Event recording a machine state at a tracked time; its properties carry the state's label.
 */
package events3

import app.flow.FlowKind
import de.solvaren.tracker.internal.core.events.BaseEvent

data class MachineStateEvent(
    override val trackedAtMs: Long,
    private val state: FlowKind
) : BaseEvent {

    override fun timestampMs() = trackedAtMs

    override val type = BaseEvent.Type.MachineState

    override val properties = mapOf("state" to state.label())
}
