/*
 * Wraps LocationServices.getSettingsClient so that callers get a SettingsClient bound to a given
 * activity through an injectable object.
 */
package app.device

import android.app.Activity
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.SettingsClient

class SettingsClientProvider {

    fun getSettingsClient(activity: Activity): SettingsClient {
        return LocationServices.getSettingsClient(activity)
    }
}
