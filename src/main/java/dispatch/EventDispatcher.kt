/*
 * Base for event sources: subclasses call onEvent to pass an event to every registered listener
 * and toggle isEnabled through setEnabled.
 */
package dispatch

import de.solvaren.tracker.internal.core.events.BaseEvent
import java.util.concurrent.CopyOnWriteArraySet

abstract class EventDispatcher {

    /**
     * A listener added twice is kept once, and each dispatch iterates over a snapshot.
     */
    private val listeners = CopyOnWriteArraySet<EventListener2>()

    var isEnabled = false; private set


    fun addListener(listener: EventListener2) {
        listeners.add(listener)
    }


    protected fun onEvent(event: BaseEvent) {
        listeners.forEach { it.onEvent(event) }
    }


    protected fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
    }
}
