package app.prefs

import android.app.Application
import androidx.annotation.StringRes
import kotlin.reflect.KProperty

/**
 * Default implementation to store double types in [SharedPreferences].
 *
 * If the preference is not set yet, [defaultValue] is returned.
 */
internal class DoublePreference(
    application: Application,
    @StringRes preferenceKeyResId: Int,
    private val defaultValue: Double
) : PreferenceDelegate<Double>(application, preferenceKeyResId) {

    /**
     * SharedPreferences has no double type, so the value is kept as its raw IEEE 754 bits in a
     * long; toRawBits and fromBits round-trip exactly, including NaN.
     */
    public override operator fun getValue(
        thisRef: Any,
        property: KProperty<*>
    ): Double = Double.fromBits(
        preferences.getLong(
            key,
            defaultValue.toRawBits()
        )
    )

    public override operator fun setValue(
        thisRef: Any,
        property: KProperty<*>,
        value: Double
    ) {
        preferences.edit().putLong(key, value.toRawBits()).apply()
    }
}
