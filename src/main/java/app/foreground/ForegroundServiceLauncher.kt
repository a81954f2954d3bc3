/*
 * Wraps the ForegroundServiceConnector so that every start and stop of the foreground service is
 * first reported under the FOREGROUND_SERVICE topic and then handed to the connector.
 */
package app.foreground

import android.app.Application
import android.app.Notification
import app.debug.EventReporter
import app.notify.ForegroundServiceConnector

/** Starts and stops the SDK's foreground service (StateForegroundService) with its notification. */
class ForegroundServiceLauncher(
    private val application: Application,
    private val debugger: EventReporter,
    private val connector: ForegroundServiceConnector
) {
    fun startForeground(notification: Notification) {
        debugger.report(EventReporter.Topic.FOREGROUND_SERVICE, "Starting foreground service")
        connector.start(notification)
    }

    fun stopForeground() {
        // Stopping takes no notification. The report is made before the connector is called, so it
        // is logged even if stop throws.
        debugger.report(EventReporter.Topic.FOREGROUND_SERVICE, "Stopping foreground service")
        connector.stop()
    }
}
