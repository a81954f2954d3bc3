/*
 * Serializable tracker event holding a timestamp, a topic and a comment; only these three
 * constructor values are encoded, while type and fields are derived.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import events2.TrackerEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("Debug")
data class Debug(
    @SerialName("tracked_at_ms") override val trackedAtMs: Long,
    val topic: String,
    val comment: String,
) : TrackerEvent {
    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.Debug

    /**
     * Exposes both strings by property name, fixed when the event is built.
     */
    @Transient
    override val fields: Map<String, Any?> = mapOf(
        "topic" to topic,
        "comment" to comment,
    )
}
