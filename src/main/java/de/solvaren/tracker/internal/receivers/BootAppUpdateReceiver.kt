package de.solvaren.tracker.internal.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.debug.EventReporter
import sdk.TrackerSdk
import javax.inject.Inject

/**
 * Boot or app update: the app's process is started by this broadcast, its Application sets the SDK
 * up again (and with it the stored tracking state); the receiver records the cause.
 */
class BootAppUpdateReceiver : BroadcastReceiver() {
    @Inject lateinit var debugger: EventReporter

    override fun onReceive(context: Context, intent: Intent) {
        TrackerSdk.component.inject(this)
        debugger.report(EventReporter.Topic.BROADCAST, "Received ${intent.action}")
    }
}
