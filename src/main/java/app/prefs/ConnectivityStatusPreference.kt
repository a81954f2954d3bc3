/*
 * Saves a Connectivity.Status under its enum name in SharedPreferences and rebuilds it with
 * valueOf on read, falling back to defaultValue when nothing usable is stored.
 */
package app.prefs

import android.app.Application
import androidx.annotation.StringRes
import de.solvaren.tracker.internal.core.events.batch.Connectivity
import kotlin.reflect.KProperty

/**
 * Stores the user's current connectivity status.
 *
 * If the preference is not set yet, [defaultValue] is returned.
 *
 *  @see [Connectivity.Status]
 */
internal class ConnectivityStatusPreference(
    application: Application,
    @StringRes preferenceKeyResId: Int,
    private val defaultValue: Connectivity.Status
) : PreferenceDelegate<Connectivity.Status?>(application, preferenceKeyResId) {

    public override operator fun getValue(
        thisRef: Any,
        property: KProperty<*>
    ): Connectivity.Status {
        return try {
            // An unknown stored name makes valueOf throw; the catch returns defaultValue, so reads
            // never fail.
            Connectivity.Status.valueOf(
                preferences.getString(key,
                    defaultValue.name) ?: defaultValue.name)
        } catch (exception: Exception) {
            defaultValue
        }
    }

    public override operator fun setValue(
        thisRef: Any,
        property: KProperty<*>,
        value: Connectivity.Status?
    ) {
        // Assigning null clears the entry, because putString with null acts as remove; the next
        // read gives defaultValue.
        preferences.edit().putString(key, value?.name).apply()
    }
}
