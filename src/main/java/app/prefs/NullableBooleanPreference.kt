package app.prefs

import android.app.Application
import androidx.annotation.StringRes
import kotlin.reflect.KProperty

/**
 * Stores an optional boolean in [SharedPreferences]; setting `null` removes the entry.
 *
 * If the preference is not set yet, [defaultValue] is returned.
 */
internal class NullableBooleanPreference(
    application: Application,
    @StringRes preferenceKeyResId: Int,
    private val defaultValue: Boolean?
) : PreferenceDelegate<Boolean?>(application, preferenceKeyResId) {

    public override operator fun getValue(
        thisRef: Any,
        property: KProperty<*>
    ): Boolean? {
        // contains separates an unset key from a stored false; the false passed to getBoolean is
        // never used because the key exists.
        return if (!preferences.contains(key)) {
            defaultValue
        } else {
            preferences.getBoolean(key, false)
        }
    }

    public override operator fun setValue(
        thisRef: Any,
        property: KProperty<*>,
        value: Boolean?
    ) {
        // A null value removes the key, so later reads return defaultValue, which may be non-null.
        preferences.edit().apply {
            if (value != null) {
                putBoolean(key, value)
            } else {
                remove(key)
            }
        }.apply()
    }
}
