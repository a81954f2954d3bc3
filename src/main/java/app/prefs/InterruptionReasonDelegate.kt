/*
 * Persists a ToggleTracking.Reason in shared preferences as its enum constant name and reads it
 * back by that name. A missing key or an unparsable stored name yields the configured default.
 * Writes from setValue go through storeValue after a cast to the nullable reason.
 */
package app.prefs

import android.app.Application
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking
import kotlin.reflect.KProperty

class InterruptionReasonDelegate(
    app: Application,
    preferenceKeyResId: Int,
    private val defaultValue: ToggleTracking.Reason
) : PreferenceDelegate<Any?>(app, preferenceKeyResId) {

    override fun getValue(thisRef: Any, property: KProperty<*>): ToggleTracking.Reason {
        return try {
            val default = defaultValue.name
            val string = preferences.getString(key, default)
            // Parsing is by exact constant name, so renaming an enum constant makes old stored
            // values fall back to the default.
            ToggleTracking.Reason.valueOf(string ?: default)
        } catch (e: Exception) {
            // Stored names that no longer match a reason fall back to the default
            defaultValue
        }
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Any?) {
        storeValue(thisRef, property, value as ToggleTracking.Reason?)
    }

    fun storeValue(thisRef: Any, property: KProperty<*>, value: ToggleTracking.Reason?) {
        // Android treats putString with null as removing the key, so the next read returns the
        // default.
        preferences.edit().putString(key, value?.name).apply()
    }
}
