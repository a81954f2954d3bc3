/*
 * Builds PowerStatus from the application and the system PowerManager. create() holds both
 * providers, and get() resolves them and passes them to newInstance, which calls the constructor.
 */
package app.device;

import android.app.Application;
import android.os.PowerManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Constructs PowerStatus from the application and the system PowerManager on each request.
 */
public final class PowerStatusFactory implements Factory<PowerStatus> {
    private final Provider<Application> applicationProvider;

    /**
     * The PowerManager comes from a provider rather than a system-service lookup here, so the
     * binding sets its source.
     */
    private final Provider<PowerManager> powerManagerProvider;

    private PowerStatusFactory(Provider<Application> applicationProvider,
            Provider<PowerManager> powerManagerProvider) {
        this.applicationProvider = applicationProvider;
        this.powerManagerProvider = powerManagerProvider;
    }

    @Override public PowerStatus get() {
        return newInstance(applicationProvider.get(), powerManagerProvider.get());
    }

    /**
     * Stores the providers without resolving them.
     */
    public static PowerStatusFactory create(Provider<Application> applicationProvider,
            Provider<PowerManager> powerManagerProvider) {
        return new PowerStatusFactory(applicationProvider, powerManagerProvider);
    }

    /**
     * Static entry for building without providers; both arguments are passed straight to the
     * constructor, unchanged.
     */
    public static PowerStatus newInstance(Application application,
            PowerManager powerManager) {
        return new PowerStatus(application, powerManager);
    }
}
