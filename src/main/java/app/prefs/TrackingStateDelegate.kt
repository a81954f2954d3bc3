/*
 * Persists the tracking flow state as its integer value under a resource-derived key. On reads, it
 * substitutes FlowEvents for a stored Initial whenever the separate tracking-active boolean is
 * true.
 */
package app.prefs

import android.app.Application
import de.solvaren.tracker.ResourceIds as R
import app.flow.FlowKind as State
import kotlin.reflect.KProperty

class TrackingStateDelegate(
    private val application: Application,
    preferenceKeyResId: Int,
    private val defaultValue: State
) : PreferenceDelegate<Any?>(application, preferenceKeyResId) {

    override fun getValue(thisRef: Any, property: KProperty<*>): State {
        val isActive = preferences.getBoolean(
            application.getString(R.string.solvaren_pref_tracking_active),
            false
        )
        // A missing key yields defaultValue.value, which State.get maps back to a state. With the
        // Initial default and tracking active, the read returns FlowEvents.
        val defaultInt = preferences.getInt(key, defaultValue.value)
        val result = State.get(defaultInt)
        // While tracking is active, a stored initial state is reported as FlowEvents
        return if (isActive && result == State.Initial) {
            State.FlowEvents
        } else result
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Any?) {
        // A null or non-State value makes this cast throw before anything is stored.
        storeValue(thisRef, property, value as State)
    }

    fun storeValue(thisRef: Any, property: KProperty<*>, value: State) {
        preferences.edit().putInt(key, value.value).apply()
    }
}
