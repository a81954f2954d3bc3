/*
 * Creates a LocationSettingsChecker from the system LocationManager and a SettingsClientProvider.
 * create() keeps both providers, and get() resolves them and calls newInstance on each call, so
 * every call returns a new checker.
 */
package app.device;

import android.location.LocationManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds a LocationSettingsChecker from the system LocationManager and a SettingsClientProvider.
 */
public final class LocationSettingsCheckerFactory implements Factory<LocationSettingsChecker> {
    /**
     * The LocationManager is taken from this provider and is not looked up here, so the binding
     * decides where it comes from.
     */
    private final Provider<LocationManager> locationManagerProvider;

    /**
     * Named as a listener, but it holds the SettingsClientProvider passed to the checker.
     */
    private final Provider<SettingsClientProvider> listenerProvider;

    private LocationSettingsCheckerFactory(Provider<LocationManager> locationManagerProvider,
            Provider<SettingsClientProvider> listenerProvider) {
        this.locationManagerProvider = locationManagerProvider;
        this.listenerProvider = listenerProvider;
    }

    /**
     * Resolves the manager first and then the client provider, matching the parameter order of
     * newInstance.
     */
    @Override public LocationSettingsChecker get() {
        return newInstance(locationManagerProvider.get(), listenerProvider.get());
    }

    /**
     * Captures the providers without calling them.
     */
    public static LocationSettingsCheckerFactory create(Provider<LocationManager> locationManagerProvider,
            Provider<SettingsClientProvider> listenerProvider) {
        return new LocationSettingsCheckerFactory(locationManagerProvider, listenerProvider);
    }

    /**
     * The order LocationManager then SettingsClientProvider must match the checker's constructor.
     */
    public static LocationSettingsChecker newInstance( LocationManager locationManager,
            SettingsClientProvider clientProvider) {
        return new LocationSettingsChecker(locationManager, clientProvider);
    }
}
