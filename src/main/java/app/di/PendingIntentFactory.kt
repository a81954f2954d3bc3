/*
 * Builds broadcast PendingIntents that send activity-transition and geofence events to their
 * receivers, and an IntentFilter for battery-change broadcasts. Both PendingIntents use request
 * code 0 with FLAG_UPDATE_CURRENT, so calling a method again updates the existing PendingIntent
 * instead of adding one. The two stay separate because they name different receiver classes and
 * actions.
 */
package app.di

import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter

import de.solvaren.tracker.internal.tracking.activity.ActivityTransitionReceiver
import de.solvaren.tracker.internal.tracking.geofence.GeofenceScannerReceiver

import app.exitinfo.SdkVersionChecker as BuildManager

class PendingIntentFactory {

    fun createActivityTransitionIntent(
        application: Application,
        buildManager: BuildManager
    ): PendingIntent {
        val intent = Intent(application, ActivityTransitionReceiver::class.java)
            .apply { action = "de.solvaren.tracker.action.ACTIVITY_TRANSITION" }
        return PendingIntent.getBroadcast(
            application,
            0,
            intent,
            pendingIntentFlags(buildManager)
        )
    }

    fun createGeofenceIntent(
        application: Application,
        buildManager: BuildManager
    ): PendingIntent {
        val intent = Intent(application, GeofenceScannerReceiver::class.java)
            .apply { action = "de.solvaren.tracker.action.GEOFENCE_TRIGGERED" }
        return PendingIntent.getBroadcast(
            application,
            0,
            intent,
            pendingIntentFlags(buildManager)
        )
    }

    fun createBatteryChangedFilter(): IntentFilter {
        return IntentFilter(Intent.ACTION_BATTERY_CHANGED)
    }

    /**
     * From Android 12 (API 31) a PendingIntent must be declared mutable or immutable. FLAG_MUTABLE
     * lets the code that fires the intent add extras to it before it is delivered.
     */
    private fun pendingIntentFlags(buildManager: BuildManager): Int {
        return if (buildManager.isAndroid12OrLater) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        else PendingIntent.FLAG_UPDATE_CURRENT
    }
}
