package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import events2.TrackerEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("DeviceSettings")
data class DeviceSettings(
    @SerialName("tracked_at_ms")
    val timestamp: Long,
    @SerialName("needs_battery_optimization_exemption")
    val needsBatteryOptimizationExemption: Boolean,
    @SerialName("power_save_mode_enabled")
    val isPowerSaveEnabled: Boolean,
    @SerialName("bluetooth_permission")
    val bluetoothPermission: Boolean? = null,
    @SerialName("bluetooth_enabled")
    val bluetoothEnabled: Boolean? = null,
) : TrackerEvent {

    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.DeviceSettings

    override val trackedAtMs get() = timestamp
}
