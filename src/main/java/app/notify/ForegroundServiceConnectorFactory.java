/*
 * Connects ForegroundServiceConnector to dependency injection: create() stores an Application
 * provider and a WakeLockManager provider, get() resolves both, and newInstance() passes them to
 * the connector constructor.
 */
package app.notify;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Provider;

import wakelock.WakeLockManager;

/**
 * Builds a new ForegroundServiceConnector on every get(); any sharing of one instance has to come
 * from the scope that wraps this factory.
 */
public final class ForegroundServiceConnectorFactory implements Factory<ForegroundServiceConnector> {
    /**
     * The connector uses this Application to bind and unbind the foreground service.
     */
    private final Provider<Application> applicationProvider;

    /**
     * Despite its name, this provider supplies the WakeLockManager that the connector holds while
     * binding.
     */
    private final Provider<WakeLockManager> listenerProvider;

    private ForegroundServiceConnectorFactory(Provider<Application> applicationProvider, Provider<WakeLockManager> listenerProvider) {
        this.applicationProvider = applicationProvider;
        this.listenerProvider = listenerProvider;
    }

    /**
     * Both providers are resolved on each call, so each connector gets whatever instances those
     * providers hand out at that moment.
     */
    @Override public ForegroundServiceConnector get() {
        return newInstance(applicationProvider.get(), listenerProvider.get());
    }

    /**
     * Only stores the providers; neither the Application nor the wake lock manager is requested
     * until get().
     */
    public static ForegroundServiceConnectorFactory create(Provider<Application> applicationProvider, Provider<WakeLockManager> listenerProvider) {
        return new ForegroundServiceConnectorFactory(applicationProvider, listenerProvider);
    }

    /**
     * Static so that code can build the connector directly with ready-made dependencies, bypassing
     * the providers.
     */
    public static ForegroundServiceConnector newInstance(Application application, WakeLockManager wakelock) {
        return new ForegroundServiceConnector(application, wakelock);
    }
}
