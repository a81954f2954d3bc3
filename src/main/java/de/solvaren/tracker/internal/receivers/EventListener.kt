package de.solvaren.tracker.internal.receivers

import app.tracking.events.EventMessage
import app.tracking.events.MessageListener
import de.solvaren.tracker.internal.core.events.BaseEvent

/** Told of every event the SDK publishes (only listeners of the SDK's own package are accepted). */
fun interface EventListener {
    fun onEvent(event: BaseEvent)
}

/** Hands the messenger's messages on to an [EventListener]. */
class EventReceiver(private val listener: EventListener) : MessageListener {
    override fun onMessage(message: EventMessage) = listener.onEvent(message.event)
}
