/*
 * Callback that receives one EventMessage per onMessage call.
 */
package app.tracking.events;

public interface MessageListener {
    void onMessage(EventMessage message);
}
