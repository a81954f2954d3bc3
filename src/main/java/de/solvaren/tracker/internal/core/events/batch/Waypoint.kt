package de.solvaren.tracker.internal.core.events.batch

import app.tracking.time.TimestampSource
import de.solvaren.tracker.internal.core.events.BaseEvent
import events2.TrackerEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("Waypoint")
data class Waypoint(
    @SerialName("tracked_at_ms")
    override val trackedAtMs: Long,
    override val latitude: Double,
    override val longitude: Double,
    val accuracy: Float,
    val speed: Float?,
    val altitude: Double?,
    val bearing: Float?,
    val provider: String,
) : TrackerEvent, TimestampSource {

    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.Waypoint

    override fun timeMs() = trackedAtMs
}
