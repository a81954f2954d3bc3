/*
 * Gives the graph a ForegroundServiceLauncher. The component passes three providers to create, and
 * get resolves the Application, the EventReporter and the ForegroundServiceConnector and hands
 * them to newInstance. newInstance calls the constructor directly, so each get builds a new
 * launcher.
 */
package app.foreground;

import android.app.Application;

import app.debug.EventReporter;
import app.notify.ForegroundServiceConnector;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Produces a ForegroundServiceLauncher that depends on the connector built by
 * ForegroundServiceConnectorFactory, so that binding must be present in the graph.
 */
public final class ForegroundServiceLauncherFactory implements Factory<ForegroundServiceLauncher> {
    private final Provider<Application> applicationProvider;

    /**
     * Named controllerProvider but yields the EventReporter the launcher reports through.
     */
    private final Provider<EventReporter> controllerProvider;

    /**
     * Named notifierProvider but yields the ForegroundServiceConnector that starts and stops the
     * service.
     */
    private final Provider<ForegroundServiceConnector> notifierProvider;

    private ForegroundServiceLauncherFactory(Provider<Application> applicationProvider,
            Provider<EventReporter> controllerProvider,
            Provider<ForegroundServiceConnector> notifierProvider) {
        this.applicationProvider = applicationProvider;
        this.controllerProvider = controllerProvider;
        this.notifierProvider = notifierProvider;
    }

    /**
     * All three dependencies are fetched eagerly here; a cycle back to the launcher through any of
     * them would recurse without end.
     */
    @Override public ForegroundServiceLauncher get() {
        return newInstance(applicationProvider.get(), controllerProvider.get(), notifierProvider.get());
    }

    public static ForegroundServiceLauncherFactory create(
            Provider<Application> applicationProvider,
            Provider<EventReporter> controllerProvider,
            Provider<ForegroundServiceConnector> notifierProvider) {
        // Only stores the providers; none is resolved until get.
        return new ForegroundServiceLauncherFactory(applicationProvider, controllerProvider, notifierProvider);
    }

    /**
     * Argument order must match the ForegroundServiceLauncher constructor exactly, since the types
     * are passed through positionally.
     */
    public static ForegroundServiceLauncher newInstance(Application application,
            EventReporter controller, ForegroundServiceConnector notifier) {
        return new ForegroundServiceLauncher(application, controller, notifier);
    }
}
