/*
 * Static helpers that hand a foreground service its notification channel checker, time controller
 * and start scheduler by writing each one straight into the matching field. The setters share no
 * state, so they can run in any order.
 */
package app.foreground;

import app.notification.ChannelChecker;
import app.onetime.ServiceStartScheduler;
import app.tracking.timing.TimeController;

import dagger.MembersInjector;

import de.solvaren.tracker.internal.services.state.StateForegroundService;

public abstract class StateForegroundServiceInjector implements MembersInjector<StateForegroundService> {
    public static void injectNotificationServiceManager(StateForegroundService instance,
            ChannelChecker notificationServiceManager) {
        instance.notificationServiceManager = notificationServiceManager;
    }

    /**
     * Overwrites any controller set before.
     */
    public static void injectTimeController(StateForegroundService instance,
            TimeController timeController) {
        instance.timeController = timeController;
    }

    public static void injectServiceStartWorkManager(StateForegroundService instance,
            ServiceStartScheduler serviceStartWorkManager) {
        instance.serviceStartWorkManager = serviceStartWorkManager;
    }
}
