/*
 * Dagger factory for SdkSettingsUpdater: create stores three providers, and get() resolves them in
 * constructor order before calling newInstance.
 */
package app.tracking;

import events.EventDispatcher;

import app.tracking.settings.TrackerSettings;
import app.tracking.timing.TimeController;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Each get() builds a fresh SdkSettingsUpdater from the current provider values.
 */
public final class SdkSettingsUpdaterFactory implements Factory<SdkSettingsUpdater> {
    /**
     * Supplies the EventDispatcher that publishSettings sends SDKSettings events to.
     */
    private final Provider<EventDispatcher> settingsProvider;
    /**
     * Supplies the TimeController whose now() stamps each SDKSettings event.
     */
    private final Provider<TimeController> locationProvider;

    /**
     * Supplies the TrackerSettings that the updater's properties read and write.
     */
    private final Provider<TrackerSettings> stateProvider;

    private SdkSettingsUpdaterFactory(Provider<EventDispatcher> settingsProvider, Provider<TimeController> locationProvider,
            Provider<TrackerSettings> stateProvider) {
        this.settingsProvider = settingsProvider;
        this.locationProvider = locationProvider;
        this.stateProvider = stateProvider;
    }

    @Override public SdkSettingsUpdater get() {
        return newInstance(settingsProvider.get(), locationProvider.get(), stateProvider.get());
    }

    /**
     * Stores the providers without calling them; the same positional order holds here as in
     * newInstance.
     */
    public static SdkSettingsUpdaterFactory create(Provider<EventDispatcher> settingsProvider,
        Provider<TimeController> locationProvider, Provider<TrackerSettings> stateProvider) {
        return new SdkSettingsUpdaterFactory(settingsProvider, locationProvider, stateProvider);
    }

    /**
     * The parameter names differ from the types they carry; the order is EventDispatcher,
     * TimeController, TrackerSettings and must stay so.
     */
    public static SdkSettingsUpdater newInstance(EventDispatcher settings,
        TimeController locationController, TrackerSettings state) {
        return new SdkSettingsUpdater(settings, locationController, state);
    }
}
