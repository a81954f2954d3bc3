/*
 * Wraps each published event in an EventMessage for the current listener, under the bus lock; by
 * default messages are discarded.
 */
package app.tracking.events

import de.solvaren.tracker.internal.core.events.BaseEvent

class EventBus2 {

    private var listener: MessageListener = NoOpListener()

    fun setListener(listener: MessageListener) {
        this.listener = listener
    }

    fun publish(event: BaseEvent) {
        synchronized(this) {
            EventMessage(event).let(listener::onMessage)
        }
    }
}
