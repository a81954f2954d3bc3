/*
 * Serializes access to a shared greenrobot EventBus: posting, registering and unregistering all
 * lock on the wrapper, and isRegistered checks make repeated register or unregister calls do
 * nothing.
 */
package app.tracking.bus

import android.util.Log
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException

@Suppress("TooGenericExceptionCaught", "SwallowedException")
class EventBusWrapper(private val eventBus: EventBus) {

    @Synchronized
    fun post(event: Any?) {
        eventBus.post(event)
    }

    @Synchronized
    fun register(subscriber: Any?) {
        if (eventBus.isRegistered(subscriber)) return

        try {
            eventBus.register(subscriber)
        } catch (exception: EventBusException) {
            Log.d("TrackingSdk", Log.getStackTraceString(exception))
        }
    }

    @Synchronized
    fun unregister(subscriber: Any?) {
        if (!eventBus.isRegistered(subscriber)) return
        eventBus.unregister(subscriber)
    }
}
