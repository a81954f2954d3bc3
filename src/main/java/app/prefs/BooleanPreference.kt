package app.prefs

import android.app.Application
import androidx.annotation.StringRes
import kotlin.reflect.KProperty

/**
 * Default implementation to store boolean types in [SharedPreferences].
 *
 * If the preference is not set yet, [defaultValue] is returned.
 */
internal class BooleanPreference(
    application: Application,
    @StringRes preferenceKeyResId: Int,
    private val defaultValue: Boolean
) : PreferenceDelegate<Boolean>(application, preferenceKeyResId) {

    /**
     * Returns defaultValue only while the key is absent.
     */
    public override operator fun getValue(
        thisRef: Any,
        property: KProperty<*>
    ): Boolean = preferences.getBoolean(key, defaultValue)

    /**
     * Changes are written asynchronously through apply, but later reads in the same process see
     * the new value at once.
     */
    public override operator fun setValue(
        thisRef: Any,
        property: KProperty<*>,
        value: Boolean
    ) {
        preferences.edit().putBoolean(key, value).apply()
    }
}
