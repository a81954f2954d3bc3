/*
 * Battery holds one battery reading taken at trackedAtMs. Its constructor fields are serialized
 * under snake_case keys. The @Transient type and attributes values are built from those fields
 * when the object is created and are left out of the serialized form.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import events2.TrackerEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("Battery")
data class Battery(
    @SerialName("tracked_at_ms")
    override val trackedAtMs: Long,
    @SerialName("battery_status")
    val status: Float,
    @SerialName("is_charging")
    val isCharging: Boolean,
    @SerialName("charge_type")
    val chargeType: ChargeType,
    @SerialName("temperature")
    val temperature: Int,
) : TrackerEvent {
    @Transient
    override val type = BaseEvent.Type.Battery

    /**
     * Only status, chargeType and temperature appear here, under the short keys "status", "ctype"
     * and "temp"; isCharging is not copied in.
     */
    @Transient
    override val attributes = mapOf(
        "status" to status,
        "ctype" to chargeType,
        "temp" to temperature,
    )

    /**
     * check throws IllegalStateException when status is outside 0..1. For example, 1.5f fails, and
     * so does NaN, because NaN is never inside a float range.
     */
    init {
        // status is a fraction between 0 and 1
        check(status in 0f..1f) { "Invalid Battery.status: $status" }
    }

    /**
     * Each constant is serialized as its lowercase name, for example USB as "usb".
     */
    @Serializable
    enum class ChargeType {
        @SerialName("none")
        NONE,

        @SerialName("ac")
        AC,

        @SerialName("usb")
        USB,

        @SerialName("wireless")
        WIRELESS
    }

}
