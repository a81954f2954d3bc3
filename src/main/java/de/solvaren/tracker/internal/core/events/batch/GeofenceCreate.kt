package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import events2.TrackerEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("GeofenceCreate")
data class GeofenceCreate(
    @SerialName("tracked_at_ms")
    val timestamp: Long,
    @SerialName("fence_id")
    val fenceId: String,
    val reason: Reason,
    val latitude: Double,
    val longitude: Double,
    val radius: Int,
) : TrackerEvent {

    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.GeofenceCreate

    override val trackedAtMs get() = timestamp

    @Serializable
    enum class Reason { ENTER, EXIT, DWELL }
}
