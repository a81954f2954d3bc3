/*
 * Serializable tracker event pairing a timestamp, written as tracked_at_ms, with a network status;
 * type and fields are left out of the encoded form.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import events2.TrackerEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("Connectivity")
data class Connectivity(
    @SerialName("tracked_at_ms") override val trackedAtMs: Long,
    val status: Status,
) : TrackerEvent {

    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.Connectivity

    /**
     * Built once from status when the event is constructed; decoding rebuilds it rather than
     * reading it.
     */
    @Transient
    override val fields: Map<String, Any?> = mapOf(
        "status" to status,
    )

    @Serializable
    enum class Status {
        MOBILE,
        WIFI,
        DISCONNECTED,
        OTHER,
    }
}
