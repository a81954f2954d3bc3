/*
 * Static helpers in Dagger's MembersInjector style that write the receiver's result reader and
 * event bus straight into its fields.
 */
package app.activity;

import dagger.MembersInjector;

import app.tracking.bus.EventBusWrapper;

import de.solvaren.tracker.internal.tracking.activity.ActivityTransitionReceiver;

public abstract class ActivityTransitionReceiverInjector implements MembersInjector<ActivityTransitionReceiver> {

    public static void injectResultExtractor(ActivityTransitionReceiver instance,
            ActivityResultReader resultExtractor) {
        instance.resultExtractor = resultExtractor;
    }

    /**
     * Plain assignment, so a second call overwrites the bus set earlier.
     */
    public static void injectEventBus(ActivityTransitionReceiver instance, EventBusWrapper event) {
        instance.eventBus = event;
    }
}
