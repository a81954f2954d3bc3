/*
 * Default MessageListener that ignores every message, so publishing before a listener is set does
 * nothing.
 */
package app.tracking.events

class NoOpListener: MessageListener {

    override fun onMessage(message: EventMessage) {
    }
}
