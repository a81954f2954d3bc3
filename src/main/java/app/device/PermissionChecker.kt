/*
 * Works out which runtime permissions the tracker needs on the running Android version and which
 * of them the app has not been granted. getRequiredPermissions picks one fixed list through
 * SdkVersionChecker, and getMissingPermissions filters it through isPermissionMissing.
 * hasAllPermissions is true when that filter leaves nothing. The Bluetooth checks follow the same
 * pattern with their own version-dependent list.
 */
package app.device

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import app.exitinfo.SdkVersionChecker

class PermissionChecker(
    private val application: Application,
    private val buildManager: SdkVersionChecker
) {
    fun getMissingPermissions(): List<String> {
        // The result keeps the order of the required list, and an empty list means every required
        // permission is granted.
        return getRequiredPermissions().filter { isPermissionMissing(it) }
    }

    private fun getMissingBluetoothPermissions(): List<String> {
        return getBluetoothPermissions().filter { isPermissionMissing(it) }
    }

    fun hasAllPermissions(): Boolean {
        return getMissingPermissions().isEmpty()
    }

    fun hasBluetoothPermissions(): Boolean {
        return getMissingBluetoothPermissions().isEmpty()
    }

    private fun getBluetoothPermissions(): List<String> {
        // On Android 12 or later BLUETOOTH_SCAN is added, giving three permissions instead of two.
        return if (buildManager.isAndroid12OrLater()) {
            listOf(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_SCAN
            )
        } else {
            listOf(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN
            )
        }
    }

    fun getRequiredPermissions(): List<String> {
        // The checks run top to bottom and the first true one decides, so a device matching
        // several checks gets the list of the earliest; the lists grow from one permission in the
        // basic case to five in the first branch.
        return when {
            buildManager.isAndroid14OrLater() -> getForegroundServicePermissions()
            buildManager.isAndroid12OrLater() -> getAndroid10LocationPermissions()
            buildManager.isEnabledByDefault() -> getBackgroundLocationPermissions()
            else -> getBasicLocationPermissions()
        }
    }

    private fun getBasicLocationPermissions(): List<String> {
        return listOf(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    private fun getBackgroundLocationPermissions(): List<String> {
        return listOf(
            Manifest.permission.ACTIVITY_RECOGNITION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        )
    }

    private fun getAndroid10LocationPermissions(): List<String> {
        return listOf(
            Manifest.permission.ACTIVITY_RECOGNITION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        )
    }

    private fun getForegroundServicePermissions(): List<String> {
        return listOf(
            Manifest.permission.ACTIVITY_RECOGNITION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.FOREGROUND_SERVICE_LOCATION
        )
    }

    private fun isPermissionMissing(permission: String): Boolean {
        // Only PERMISSION_DENIED counts as missing, and any other result from checkSelfPermission
        // is treated as granted.
        return ActivityCompat.checkSelfPermission(application, permission) == PackageManager.PERMISSION_DENIED
    }
}
