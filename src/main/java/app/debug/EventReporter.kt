/*
 * Turns a topic and a free-text comment into a Debug event, stamps it with the TimeController's
 * current time and hands it to the dispatcher, sending the topic as its enum name.
 */
package app.debug

import app.tracking.timing.TimeController
import de.solvaren.tracker.internal.core.events.batch.Debug
import events.EventDispatcher

class EventReporter(
    private val eventProcessor: EventDispatcher,
    private val timeController: TimeController
) {
    enum class Topic {
        GEOFENCE,
        STATE,
        TRANSMISSION,
        BROADCAST,
        BATTERY,
        KILLING,
        FOREGROUND_SERVICE,
        LOCATION,
        BEACON
    }

    fun report(topic: Topic, comment: String) {
        eventProcessor.dispatch(
            Debug(timeController.currentTime(), topic.name, comment)
        )
    }
}
