package app.foreground;

import app.notification.ChannelChecker;
import app.onetime.ServiceStartScheduler;
import app.tracking.timing.TimeController;

import dagger.MembersInjector;

import de.solvaren.tracker.internal.services.state.StateForegroundService;

/**
 * Writes straight into fields of the service, so those fields cannot be private; injection happens
 * after the system creates the service, not through a constructor.
 */
public abstract class StateForegroundServiceInjector implements MembersInjector<StateForegroundService> {
    /**
     * The method name does not match the field it sets; go by the assignment, not the name.
     */
    public static void injectController(StateForegroundService instance,
            ChannelChecker notificationServiceManager) {
        instance.notificationServiceManager = notificationServiceManager;
    }

    public static void injectLocationSource(StateForegroundService instance,
            TimeController timeController) {
        instance.timeController = timeController;
    }

    public static void injectNotifier(StateForegroundService instance,
            ServiceStartScheduler serviceStartWorkManager) {
        instance.serviceStartWorkManager = serviceStartWorkManager;
    }
}
