package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import events2.TrackerEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("ToggleTracking")
data class ToggleTracking(
    @SerialName("tracked_at_ms")
    override val trackedAtMs: Long,
    @SerialName("toggle_tracking_state")
    val state: Boolean,
    @SerialName("toggle_tracking_reason")
    val reason: Reason,
) : TrackerEvent {

    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.ToggleTracking

    /** Why tracking was switched; the callers name it Reason, Reason2 and ToggleCause. */
    @Serializable
    enum class Reason { FORCE, LOCATION_SERVICE, PERMISSION, UNKNOWN }
}

