/*
 * Asks Google Play services whether the device's location settings satisfy a high-accuracy request
 * and, when they don't but the user can fix them, shows the system dialog. checkLocationSettings
 * builds the request and starts the check, which returns a Task, and only its failure path is
 * handled. handleApiException chooses by status code, and startResolution launches the dialog,
 * whose outcome comes back to the activity under requestCode.
 */
package app.device

import android.app.Activity
import android.content.IntentSender
import android.location.LocationManager
import android.util.Log
import androidx.core.location.LocationManagerCompat
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.Priority
import tracker.service.AppConfig

class LocationSettingsChecker(
    private val locationManager: LocationManager,
    private val settingsClientProvider: SettingsClientProvider
) {

    fun checkLocationSettings(activity: Activity, requestCode: Int) {
        val builtRequest = buildSettingsRequest()
        val locationTask = settingsClientProvider.getSettingsClient(activity)
            .checkLocationSettings(builtRequest)
        // Success needs no action, and this listener runs later, after checkLocationSettings has
        // already returned.
        locationTask.addOnFailureListener { exception: Exception ->
            handleApiException(activity, exception, requestCode)
        }
    }

    fun isLocationEnabled(): Boolean {
        return LocationManagerCompat.isLocationEnabled(locationManager)
    }

    private fun startResolution(activity: Activity, e: Exception, requestCode: Int) {
        try {
            val rae = e as ResolvableApiException
            // The activity receives the user's choice in onActivityResult with this same
            // requestCode.
            rae.startResolutionForResult(activity, requestCode)
        } catch (sendEx: IntentSender.SendIntentException) {
            Log.e("TrackerSdk", Log.getStackTraceString(sendEx))
        }
    }

    private fun buildSettingsRequest(): LocationSettingsRequest {
        // High accuracy makes the check require precise location settings, and the interval is
        // read from AppConfig on every call.
        val locRequest = LocationRequest
            .Builder(Priority.PRIORITY_HIGH_ACCURACY, AppConfig.locationIntervalMillis())
            .build()
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locRequest)
            .setAlwaysShow(true)
        return builder.build()
    }

    private fun handleApiException(activity: Activity, e: Exception, requestCode: Int) {
        val statusCode = (e as ApiException).statusCode
        // Any other status code is ignored, and SETTINGS_CHANGE_UNAVAILABLE only logs because the
        // user cannot fix the settings from a dialog.
        when (statusCode) {
            CommonStatusCodes.RESOLUTION_REQUIRED -> startResolution(activity, e, requestCode)
            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> Log.e("TrackerSdk", "Settings change unavailable")
        }
    }
}
