package app.prefs

import android.app.Application
import androidx.annotation.StringRes
import kotlin.reflect.KProperty

/**
 * Default implementation to store integer types in [SharedPreferences].
 *
 * If the preference is not set yet, [defaultValue] is returned.
 */
internal class IntPreference(
    application: Application,
    @StringRes preferenceKeyResId: Int,
    private val defaultValue: Int
) : PreferenceDelegate<Int>(application, preferenceKeyResId) {

    /**
     * Returns defaultValue only while the key is absent; a value stored under another type makes
     * getInt throw.
     */
    public override operator fun getValue(
        thisRef: Any,
        property: KProperty<*>
    ): Int = preferences.getInt(key, defaultValue)

    /**
     * Changes are written asynchronously through apply, but later reads in the same process see
     * the new value at once.
     */
    public override operator fun setValue(
        thisRef: Any,
        property: KProperty<*>,
        value: Int
    ) {
        preferences.edit().putInt(key, value).apply()
    }
}
