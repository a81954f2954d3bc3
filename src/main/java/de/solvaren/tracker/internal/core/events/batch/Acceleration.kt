/*
 * Records one acceleration magnitude at a timestamp. Only tracked_at_ms and magnitude are
 * serialized, while type and fields are transient and rebuilt from the constructor values.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import events2.TrackerEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class Acceleration(
    @SerialName("tracked_at_ms") override val trackedAtMs: Long,
    val magnitude: Float,
) : TrackerEvent {

    @Transient
    override val type = BaseEvent.Type.Acceleration

    @Transient
    override val fields = mapOf("magnitude" to magnitude)

}
