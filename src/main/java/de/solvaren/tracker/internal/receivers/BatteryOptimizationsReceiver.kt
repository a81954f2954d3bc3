package de.solvaren.tracker.internal.receivers

import R.PowerStateMonitor
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.debug.EventReporter
import app.device.PowerStatus
import sdk.TrackerSdk
import javax.inject.Inject

/** The device's BatteryOptimizations setting changed: the power state is read and published again. */
class BatteryOptimizationsReceiver : BroadcastReceiver() {
    @Inject lateinit var batterySettingsTracker: PowerStateMonitor
    @Inject lateinit var batterySettingsManager: PowerStatus
    @Inject lateinit var debugger: EventReporter

    override fun onReceive(context: Context, intent: Intent) {
        TrackerSdk.component.inject(this)
        debugger.report(EventReporter.Topic.BATTERY, "BatteryOptimizations changed")
        batterySettingsTracker.refresh()
    }
}
