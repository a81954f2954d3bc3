/*
 * Serializable tracker event recording a timestamp and a Boolean status under the name DeepSleep;
 * the type tag and the fields map are not encoded.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import events2.TrackerEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("DeepSleep")
data class DeepSleep(
    @SerialName("tracked_at_ms") override val trackedAtMs: Long,
    val status: Boolean,
) : TrackerEvent {

    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.DeepSleep

    /**
     * Derived from status once, at construction.
     */
    @Transient
    override val fields: Map<String, Any?> = mapOf(
        "status" to status,
    )
}
