/*
 * Turns a battery-status broadcast Intent into a Battery event and gathers power and Bluetooth
 * state into a DeviceSettings event, both stamped with a timestamp the caller supplies.
 * readBattery pulls the level, charging status, plug type and temperature from the Intent's extras
 * through small private helpers. readDeviceSettings queries PowerStatus, PermissionChecker and the
 * Bluetooth adapter, then picks one of two DeviceSettings shapes by comparing
 * TrackerController.settingsString. The class keeps no state between calls.
 */
package R

import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import de.solvaren.tracker.internal.core.events.batch.Battery
import de.solvaren.tracker.internal.core.events.batch.Battery.ChargeType
import de.solvaren.tracker.internal.core.events.batch.DeviceSettings
import app.device.PermissionChecker
import app.device.PowerStatus
import tracker.service.TrackerController

class BatteryInfoReader(
    private val application: Application,
    private val settings: PowerStatus,
    private val permissions: PermissionChecker,
    private val executor: TrackerController
) {
    /**
     * Maps EXTRA_PLUGGED to a charge type; any other value gives NONE, including 0 when unplugged
     * and -1 when the extra is missing.
     */
    private fun chargeTypeOf(batteryState: Intent): ChargeType =
        when (batteryState.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)) {
            BatteryManager.BATTERY_PLUGGED_AC -> ChargeType.AC
            BatteryManager.BATTERY_PLUGGED_USB -> ChargeType.USB
            BatteryManager.BATTERY_PLUGGED_WIRELESS -> ChargeType.WIRELESS
            else -> ChargeType.NONE
        }

    /**
     * A full battery counts as charging, so a device left plugged in at 100% still reports true.
     */
    private fun isCharging(intent: Intent): Boolean =
        when (intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
            BatteryManager.BATTERY_STATUS_CHARGING,
            BatteryManager.BATTERY_STATUS_FULL -> true

            else -> false
        }

    private fun readBatteryLevel(intent: Intent): Float {
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // The level is a fraction of scale, not a percentage: level 45 with scale 100 gives 0.45.
        return level / scale.toFloat()
    }

    fun readBattery(timestamp: Long, batteryState: Intent): Battery {
        val level = readBatteryLevel(batteryState)
        val isCharging = isCharging(batteryState)
        val chargeType = chargeTypeOf(batteryState)
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius and is passed on unconverted, or as
        // -1 when absent.
        val temperature = batteryState.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1)
        return Battery(
            trackedAtMs = timestamp,
            status = level,
            isCharging = isCharging,
            chargeType = chargeType,
            temperature = temperature
        )
    }

    private fun isBluetoothEnabled(): Boolean {
        val bluetoothManager = application
            .getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // A device without Bluetooth has a null adapter, which is reported as disabled.
        return bluetoothManager.adapter?.isEnabled ?: false
    }

    /**
     * All four values are read on every call, even when the chosen DeviceSettings shape leaves out
     * the Bluetooth ones.
     */
    fun readDeviceSettings(timestamp: Long): DeviceSettings {
        val needsExemption = settings.needsBatteryOptimizationExemption()
        val powerSaveEnabled = settings.isPowerSaveEnabled()
        val bluetoothPermission = permissions.hasBluetoothPermissions()
        val bluetoothState = isBluetoothEnabled()
        // Bluetooth details are only reported for this configuration
        return if (executor.settingsString == "dd3fcc04-ca30-11ed-afa1-0242ac120002") {
            DeviceSettings(
                timestamp = timestamp,
                needsBatteryOptimizationExemption = needsExemption,
                isPowerSaveEnabled = powerSaveEnabled,
                bluetoothPermission,
                bluetoothState
            )
        } else {
            DeviceSettings(
                timestamp = timestamp,
                needsBatteryOptimizationExemption = needsExemption,
                isPowerSaveEnabled = powerSaveEnabled
            )
        }
    }
}
