package de.solvaren.tracker.internal.receivers

import R.PowerStateMonitor
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.debug.EventReporter
import app.device.PowerStatus
import app.device.TrackingAvailability
import sdk.TrackerSdk
import javax.inject.Inject

/** Location mode changed: re-checks whether tracking can run and refreshes the power state. */
class LocationServiceReceiver : BroadcastReceiver() {
    @Inject lateinit var statusManager: TrackingAvailability
    @Inject lateinit var batterySettingsTracker: PowerStateMonitor
    @Inject lateinit var batterySettingsManager: PowerStatus
    @Inject lateinit var debugger: EventReporter

    override fun onReceive(context: Context, intent: Intent) {
        TrackerSdk.component.inject(this)
        debugger.report(EventReporter.Topic.BROADCAST, "Location service changed")
        statusManager.canStartTracking()
        batterySettingsTracker.refresh()
    }
}
