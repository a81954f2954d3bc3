/*
 * Callback with one method that takes a BaseEvent, so it can be supplied as a lambda.
 */
package dispatch;

import de.solvaren.tracker.internal.core.events.BaseEvent;

public interface EventListener2 {
   void onEvent(BaseEvent event);
}
