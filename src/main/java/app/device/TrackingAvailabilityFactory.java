/*
 * Builds TrackingAvailability from a permission checker, a location settings checker, tracker
 * settings, an event reporter and a TrackingStateHandler. create() stores the five providers.
 * get() resolves four of them directly and wraps the handler provider with DoubleCheck.lazy, so
 * the handler is built only when the availability object first asks for it. All five values are
 * then passed to newInstance.
 */
package app.device;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import app.debug.EventReporter;
import app.session.TrackingStateHandler;
import app.tracking.settings.TrackerSettings;

/**
 * Builds TrackingAvailability, which is itself a dependency of TrackingStateHandler; for that
 * reason the handler is reached through a Lazy here.
 */
public final class TrackingAvailabilityFactory implements Factory<TrackingAvailability> {
    /**
     * Supplies the PermissionChecker, which newInstance receives as state.
     */
    private final Provider<PermissionChecker> stateProvider;

    private final Provider<LocationSettingsChecker> locationProvider;
    private final Provider<TrackerSettings> settingsProvider;

    /**
     * Kept as a plain provider; the Lazy wrapping happens in get(), so the factory itself never
     * resolves the handler.
     */
    private final Provider<TrackingStateHandler> sessionProvider;

    /**
     * Supplies the EventReporter, passed as storageReporter.
     */
    private final Provider<EventReporter> storageProvider;

    /**
     * The constructor order (state, location, session, settings, storage) differs from the order
     * of the field declarations; create() and newInstance follow the constructor.
     */
    private TrackingAvailabilityFactory(Provider<PermissionChecker> stateProvider, Provider<LocationSettingsChecker> locationProvider,
            Provider<TrackingStateHandler> sessionProvider, Provider<TrackerSettings> settingsProvider,
            Provider<EventReporter> storageProvider) {
        // Each field takes the parameter of the same type, so the mismatched names do not affect
        // the wiring.
        this.stateProvider = stateProvider;
        this.locationProvider = locationProvider;
        this.sessionProvider = sessionProvider;
        this.settingsProvider = settingsProvider;
        this.storageProvider = storageProvider;
    }

    @Override public TrackingAvailability get() {
        // DoubleCheck.lazy defers building the handler until first use and caches it. Fetching the
        // handler eagerly would need TrackingAvailability again, which is the one being built.
        return newInstance(stateProvider.get(), locationProvider.get(), DoubleCheck.lazy(sessionProvider), settingsProvider.get(), storageProvider.get());
    }

    /**
     * Stores the providers without resolving any of them, so creating this factory does not reach
     * the handler.
     */
    public static TrackingAvailabilityFactory create(Provider<PermissionChecker> stateProvider,
         Provider<LocationSettingsChecker> locationProvider,
        Provider<TrackingStateHandler> sessionProvider,
        Provider<TrackerSettings> settingsProvider,
        Provider<EventReporter> storageProvider) {
        return new TrackingAvailabilityFactory(stateProvider, locationProvider, sessionProvider,
            settingsProvider, storageProvider);
    }

    /**
     * The Lazy handler must not be resolved inside the TrackingAvailability constructor, or the
     * construction cycle returns.
     */
    public static TrackingAvailability newInstance(
        PermissionChecker state,
        LocationSettingsChecker locationChecker,
        Lazy<TrackingStateHandler> tracker,
        TrackerSettings settings,
        EventReporter storageReporter) {
        return new TrackingAvailability(state, locationChecker, tracker, settings, storageReporter);
    }
}
