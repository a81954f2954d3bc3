package app.prefs

import android.app.Application
import androidx.annotation.StringRes
import kotlin.reflect.KProperty

/**
 * Default implementation to store string types in [SharedPreferences].
 *
 * If the preference is not set yet, [defaultValue] is returned.
 */
internal class StringPreference(
    application: Application,
    @StringRes preferenceKeyResId: Int,
    private val defaultValue: String?
) : PreferenceDelegate<String?>(application, preferenceKeyResId) {

    /**
     * The key being absent yields defaultValue; a stored null string also reads back as
     * defaultValue.
     */
    public override operator fun getValue(
        thisRef: Any,
        property: KProperty<*>
    ): String? = preferences.getString(key, defaultValue)

    public override operator fun setValue(
        thisRef: Any,
        property: KProperty<*>,
        value: String?
    ) {
        // Passing null to putString removes the key, so the next read returns defaultValue.
        preferences.edit().putString(key, value).apply()
    }
}
