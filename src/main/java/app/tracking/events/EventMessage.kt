/*
 * Wraps a BaseEvent for listeners, keeping its type beside it.
 */
package app.tracking.events

import de.solvaren.tracker.internal.core.events.BaseEvent

class EventMessage(val event: BaseEvent) {

    private val eventType = event.type
}
