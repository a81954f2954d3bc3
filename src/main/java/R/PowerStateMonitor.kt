/*
 * Watches battery-optimization and power-save state, posting changes on the event bus and
 * dispatching Battery and DeviceSettings events through EventDispatcher. start takes a snapshot
 * straight away and registers two broadcast receivers the first time it runs while inactive.
 * refresh repeats the snapshot only while active, and stop clears the flag and unregisters both
 * receivers. Earlier power values are kept in TrackerSettings, so change detection compares
 * against whatever the last publish stored.
 */
package R

import android.app.Application
import android.content.IntentFilter
import android.os.PowerManager
import app.tracking.bus.BatterySettingsChangedBusEvent
import app.tracking.bus.EventBusWrapper
import de.solvaren.tracker.internal.receivers.BatteryOptimizationsReceiver
import de.solvaren.tracker.internal.receivers.PowerSaveModeReceiver
import app.device.PowerStatus
import events.EventDispatcher
import app.tracking.settings.TrackerSettings
import app.tracking.timing.TimeController

class PowerStateMonitor(
    private val application: Application,
    private val session: TrackerSettings,
    private val eventBus: EventBusWrapper,
    private val eventProcessor: EventDispatcher,
    private val batterySettingsManager: PowerStatus,
    private val powerSaveModeReceiver: PowerSaveModeReceiver,
    private val batteryOptimizationsReceiver: BatteryOptimizationsReceiver,
    private val batteryInfoReader: BatteryInfoReader,
    private val timeController: TimeController,
    private val batteryIntentFilter: IntentFilter
) {
    /**
     * Set by start and cleared by stop; it gates refresh and stops the receivers from being
     * registered twice.
     */
    private var active = false

    private fun readBatteryState() {
        val timestamp = timeController.now()
        // Passing a null receiver returns the current sticky broadcast that matches the filter
        // without registering anything; when there is none, nothing is dispatched.
        val stickyIntent =
            application.registerReceiver(null, batteryIntentFilter) ?: return
        // Both events share one timestamp, and the battery event is dispatched before the settings
        // event.
        val battery = batteryInfoReader.readBattery(timestamp, stickyIntent)
        val settings = batteryInfoReader.readDeviceSettings(timestamp)
        eventProcessor.dispatch(battery)
        eventProcessor.dispatch(settings)
    }

    private fun publishPowerState() {
        val needsExemption = batterySettingsManager.needsBatteryOptimizationExemption()
        val powerSaveEnabled = batterySettingsManager.isPowerSaveEnabled()

        // Both comparisons must run before the session values are overwritten below, or every
        // change would read as unchanged.
        val batteryOptimizationsChanged = resolveChangedValue(session.isBatteryOptimizationsEnabled, needsExemption)
        val powerSaveModeChanged = resolveChangedValue(session.isPowerSaveModeEnabled, powerSaveEnabled)

        session.isBatteryOptimizationsEnabled = needsExemption
        session.isPowerSaveModeEnabled = powerSaveEnabled

        // The event is posted on every call, even when both fields are null.
        eventBus.post(BatterySettingsChangedBusEvent(batteryOptimizationsChanged, powerSaveModeChanged))
    }

    private fun registerWhitelistReceiver() {
        val filter = IntentFilter("android.os.action.POWER_SAVE_WHITELIST_CHANGED")
        application.registerReceiver(batteryOptimizationsReceiver, filter)
    }

    private fun registerPowerSaveReceiver() {
        val filter = IntentFilter()
        filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)
        application.registerReceiver(powerSaveModeReceiver, filter)
    }

    private fun unregisterWhitelistReceiver() {
        // This also runs before each registration, when nothing may be registered yet and
        // unregisterReceiver throws.
        try {
            application.unregisterReceiver(batteryOptimizationsReceiver)
        } catch (_: Exception) {
            // Exception of unregisterReceiver is okay
        }
    }

    private fun unregisterPowerSaveReceiver() {
        try {
            application.unregisterReceiver(powerSaveModeReceiver)
        } catch (_: Exception) {
            // Exception of unregisterReceiver is okay
        }
    }

    fun refresh() {
        if (!active) return
        publishPowerState()
        readBatteryState()
    }

    /**
     * The snapshot runs on every call, even when already active; only the receiver setup is
     * skipped in that case.
     */
    fun start() {
        publishPowerState()
        readBatteryState()
        if (active) return
        active = true
        unregisterPowerSaveReceiver()
        registerPowerSaveReceiver()
        unregisterWhitelistReceiver()
        registerWhitelistReceiver()
    }

    fun stop() {
        active = false
        unregisterPowerSaveReceiver()
        unregisterWhitelistReceiver()
    }

    /**
     * Yields the new value only when a stored value exists and differs: true then false gives
     * false, while a first run (null) or an unchanged value gives null.
     */
    private fun resolveChangedValue(previous: Boolean?, current: Boolean): Boolean? =
        if (previous != null && previous != current) current else null
}
