/*
 * Records a standby switch as a timestamped tracker event that carries the new state and the
 * Reason behind it, serialized as ToggleStandby.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import events2.TrackerEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("ToggleStandby")
data class ToggleStandby(
    @SerialName("tracked_at_ms")
    override val trackedAtMs: Long,
    @SerialName("toggle_standby_state")
    val state: Boolean,
    @SerialName("toggle_standby_reason")
    val reason: Reason,
) : TrackerEvent {

    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.ToggleStandby

    /**
     * Not serialized; the reason is stored by its enum name, e.g. "GEOFENCE".
     */
    @Transient
    override val payload: Map<String, Any> = mapOf(
        "state" to state,
        "reason" to reason.name,
    )

    /**
     * Constants serialize by name, so renaming one changes both the stored and the payload
     * strings.
     */
    @Serializable
    enum class Reason {
        ACTIVITY_TRANSITION,
        BEACON_SCAN,
        CLUSTER,
        GEOFENCE,
        STEPS,
        RESTART,
    }
}
