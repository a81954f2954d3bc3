/*
 * Captures whether data transfer is limited to Wi-Fi as a timestamped tracker event, serialized
 * under the name SDKSettings with snake_case keys.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import events2.TrackerEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("SDKSettings")
data class SDKSettings(
    @SerialName("tracked_at_ms")
    override val trackedAtMs: Long,
    @SerialName("wifi_only_data_transfer")
    val wifiOnlyDataTransfer: Boolean,
) : TrackerEvent {

    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.SDKSettings

    /**
     * Not serialized; it holds the same flag under a camelCase key.
     */
    @Transient
    override val payload: Map<String, Any> = mapOf(
        "wifiOnlyDataTransfer" to wifiOnlyDataTransfer,
    )
}
