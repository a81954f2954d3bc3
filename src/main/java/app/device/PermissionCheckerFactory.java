/*
 * Creates a PermissionChecker from the application and an SdkVersionChecker. create() stores the
 * providers, get() resolves both, and newInstance runs the constructor, so each call yields a new
 * checker.
 */
package app.device;

import android.app.Application;

import app.exitinfo.SdkVersionChecker;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Produces PermissionChecker, which gets an SdkVersionChecker alongside the application.
 */
public final class PermissionCheckerFactory implements Factory<PermissionChecker> {
    /**
     * Resolved on every get() together with the version checker, in constructor order.
     */
    private final Provider<Application> applicationProvider;

    /**
     * Named as a listener, but it provides the SdkVersionChecker.
     */
    private final Provider<SdkVersionChecker> listenerProvider;

    private PermissionCheckerFactory(Provider<Application> applicationProvider,
            Provider<SdkVersionChecker> listenerProvider) {
        this.applicationProvider = applicationProvider;
        this.listenerProvider = listenerProvider;
    }

    /**
     * Resolves the application first and then the version checker.
     */
    @Override public PermissionChecker get() {
        return newInstance(applicationProvider.get(), listenerProvider.get());
    }

    /**
     * Only stores the providers; neither is resolved until get().
     */
    public static PermissionCheckerFactory create(Provider<Application> applicationProvider,
            Provider<SdkVersionChecker> listenerProvider) {
        return new PermissionCheckerFactory(applicationProvider, listenerProvider);
    }

    /**
     * Both arguments go straight to PermissionChecker in this order.
     */
    public static PermissionChecker newInstance(Application application,
            SdkVersionChecker versionChecker) {
        return new PermissionChecker(application, versionChecker);
    }
}
