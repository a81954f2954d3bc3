/*
 * Marker interface that extends BaseEvent and adds no members.
 */
package events2;

import de.solvaren.tracker.internal.core.events.BaseEvent;

public interface TrackerEvent extends BaseEvent {
}
