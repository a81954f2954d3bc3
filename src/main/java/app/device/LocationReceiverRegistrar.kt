/*
 * Registers the injected receiver on the application context for location-mode change broadcasts;
 * startMonitoring removes any earlier registration first, so repeated calls never register it
 * twice.
 */
package app.device

import android.app.Application
import android.content.IntentFilter
import android.location.LocationManager
import de.solvaren.tracker.internal.receivers.LocationServiceReceiver

class LocationReceiverRegistrar(
    private val application: Application,
    private val locationServiceReceiver: LocationServiceReceiver
) {
    private fun registerReceiver() {
        val filter = IntentFilter()
        filter.addAction(LocationManager.MODE_CHANGED_ACTION)
        application.registerReceiver(locationServiceReceiver, filter)
    }

    private fun unregisterReceiver() {
        // Swallows the error raised when nothing is registered yet, as on the first call.
        try {
            application.unregisterReceiver(locationServiceReceiver)
        } catch (_: Exception) {
        }
    }

    fun startMonitoring() {
        unregisterReceiver()
        registerReceiver()
    }
}
