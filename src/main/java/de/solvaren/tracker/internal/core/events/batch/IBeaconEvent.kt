/*
 * Models a sighted iBeacon as a serializable record of its timestamp, identifiers and signal
 * strength, with a fixed event type.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import events2.TrackerEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("IBeacon")
data class IBeaconEvent(
    @SerialName("tracked_at_ms")
    override val trackedAtMs: Long,

    val protocol: String,

    val uuid: String,

    val major: Int,

    val minor: Int,

    val rssi: Int
) : TrackerEvent {

    @Transient
    override val type = BaseEvent.Type.IBeacon

    /**
     * Holds every constructor field except the timestamp, and is excluded from serialization, so
     * it is computed from the fields.
     */
    @Transient
    override val properties: Map<String, Any> = mapOf(
        "protocol" to protocol,
        "uuid" to uuid,
        "major" to major,
        "minor" to minor,
        "rssi" to rssi
    )
}
