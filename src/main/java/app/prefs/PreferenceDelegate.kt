/*
 * Base for preference-backed property delegates. Subclasses read and write one private preferences
 * file, "solvaren_tracker", under a key resolved from a string resource id; the file and the key
 * are both resolved on first use.
 */
package app.prefs

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty

abstract class PreferenceDelegate<T>(
    private val application: Application,
    private val preferenceKeyResId: Int
) : ReadWriteProperty<Any, T> {

    /**
     * Deferred so that constructing a delegate does not call getSharedPreferences until a subclass
     * first reads or writes.
     */
    private val preferencesLazy = lazy {
        application.getSharedPreferences(
            "solvaren_tracker",
            Context.MODE_PRIVATE
        )
    }

    protected val preferences: SharedPreferences
        get() = preferencesLazy.value

    private val keyLazy = lazy {
        application.getString(preferenceKeyResId)
    }

    protected val key: String
        get() = keyLazy.value
}
