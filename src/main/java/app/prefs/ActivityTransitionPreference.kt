/*
 * Persists an AndroidActivityTransition.Activity in SharedPreferences as its enum name and turns
 * it back into a constant with valueOf, using defaultValue whenever no valid name is stored.
 */
package app.prefs

import android.app.Application
import androidx.annotation.StringRes
import de.solvaren.tracker.internal.core.events.batch.AndroidActivityTransition
import kotlin.reflect.KProperty

/**
 * Stores the user's current activity transition status.
 *
 * If the preference is not set yet, [defaultValue] is returned.
 *
 *  @see [AndroidActivityTransition.Activity]
 */
internal class ActivityTransitionPreference(
    application: Application,
    @StringRes preferenceKeyResId: Int,
    private val defaultValue: AndroidActivityTransition.Activity
) : PreferenceDelegate<AndroidActivityTransition.Activity?>(application, preferenceKeyResId) {

    /**
     * The declared type is nullable, but this getter never returns null: every path ends in a
     * constant.
     */
    public override operator fun getValue(
        thisRef: Any,
        property: KProperty<*>
    ): AndroidActivityTransition.Activity {
        return try {
            // A stored string that matches no constant makes valueOf throw, and the catch then
            // returns defaultValue.
            AndroidActivityTransition.Activity.valueOf(
                preferences.getString(key,
                    defaultValue.name) ?: defaultValue.name)
        } catch (exception: Exception) {
            defaultValue
        }
    }

    public override operator fun setValue(
        thisRef: Any,
        property: KProperty<*>,
        value: AndroidActivityTransition.Activity?
    ) {
        // Passing null to putString removes the key, so later reads return defaultValue.
        preferences.edit().putString(key, value?.name).apply()
    }
}
