package de.solvaren.tracker

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.location.Location

/**
 * The tracking SDK's public face; SolvaRenImpl is the one implementation.
 */
abstract class SolvaRen {
    abstract fun initialize(application: Application, notification: Notification, callback: Callback)

    abstract fun start()

    abstract fun stop()

    abstract fun clearData(onComplete: () -> Unit)

    abstract fun hasRequiredPermissions(): Boolean

    abstract fun hasRequiredLocationSettings(): Boolean

    abstract fun requestRequiredLocationSettings(activity: Activity, requestCode: Int)

    abstract var userToken: String?
    abstract var wifiOnlyDataTransfer: Boolean
    abstract var internalSettings: String?
    abstract var notification: Notification
    abstract val requiredPermissions: List<String>
    abstract val deniedRequiredPermissions: List<String>
    abstract val isTrackingActive: Boolean
    abstract val isBatteryOptimizationsEnabled: Boolean
    abstract val isPowerSaveModeEnabled: Boolean
    abstract val version: String

    /** Receives the SDK's events on the main thread. */
    fun interface Callback {
        fun onEvent(event: Event)
    }
}

enum class EventType {
    AUTO_START, AUTO_STOP, BATTERY_OPTIMIZATIONS_CHANGED, POWER_SAVE_MODE_CHANGED, LOCATION,
    TRANSMISSION_SUCCESS, TRANSMISSION_ERROR,
}

/** Why tracking was started or stopped by the SDK itself. */
enum class Reason { RESTART, LOCATION_SERVICE, PERMISSION }

abstract class Event {
    abstract val type: EventType
}

data class AutoStartEvent(val reason: Reason) : Event() {
    override val type = EventType.AUTO_START
}

data class AutoStopEvent(val reason: Reason) : Event() {
    override val type = EventType.AUTO_STOP
}

data class BatteryOptimizationsChangedEvent(val isEnabled: Boolean) : Event() {
    override val type = EventType.BATTERY_OPTIMIZATIONS_CHANGED
}

data class PowerSaveModeChangedEvent(val isEnabled: Boolean) : Event() {
    override val type = EventType.POWER_SAVE_MODE_CHANGED
}

data class LocationEvent(val location: Location) : Event() {
    override val type = EventType.LOCATION
}
