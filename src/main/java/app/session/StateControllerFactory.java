/*
 * Connects StateController to dependency injection. create() and the private constructor capture
 * eleven typed providers; get() resolves ten of them at once, wraps the TrackingController
 * provider in a DoubleCheck lazy, and passes all eleven to newInstance(), which forwards them in
 * its own parameter order to the StateController constructor. The field and parameter names do not
 * describe the types they carry, so wiring should go by type.
 */
package app.session;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import app.debug.EventReporter;
import app.exitinfo.ExitInfoLogger;
import app.onetime.DeepSleepScheduler;
import app.onetime.TransmitterScheduler;
import app.tracking.SdkSettingsUpdater;
import app.tracking.bus.EventBusWrapper;
import app.tracking.events.EventBus2;
import app.tracking.settings.TrackerSettings;
import app.tracking.timing.TimeController;
import events.EventDispatcher;

/**
 * Builds StateController with eleven dependencies, one of which is deferred.
 */
public final class StateControllerFactory implements Factory<StateController> {
    /**
     * Per the types, contextProvider supplies the TransmitterScheduler, notifierProvider the
     * DeepSleepScheduler, settingsProvider the EventDispatcher, sessionProvider the
     * SdkSettingsUpdater, locationProvider the TimeController, connectivityProvider the
     * EventReporter and storageProvider the TrackerSettings.
     */
    private final Provider<TransmitterScheduler> contextProvider;

    private final Provider<DeepSleepScheduler> notifierProvider;

    private final Provider<EventDispatcher> settingsProvider;

    /**
     * Kept as a Provider and never called here, because get() must hand DoubleCheck the provider
     * itself.
     */
    private final Provider<TrackingController> trackerProvider;

    private final Provider<SdkSettingsUpdater> sessionProvider;

    private final Provider<ExitInfoLogger> receiverProvider;

    private final Provider<TimeController> locationProvider;

    private final Provider<EventBusWrapper> stateProvider;

    private final Provider<EventReporter> connectivityProvider;

    private final Provider<EventBus2> activityProvider;

    private final Provider<TrackerSettings> storageProvider;

    /**
     * The constructor takes the tracker provider first, while the field declarations list it
     * later; only the assignment order in the parameters matters.
     */
    private StateControllerFactory(Provider<TrackingController> trackerProvider,
            Provider<EventDispatcher> settingsProvider, Provider<TransmitterScheduler> contextProvider,
            Provider<DeepSleepScheduler> notifierProvider, Provider<SdkSettingsUpdater> sessionProvider,
            Provider<ExitInfoLogger> receiverProvider, Provider<TimeController> locationProvider,
            Provider<EventBusWrapper> stateProvider, Provider<EventReporter> connectivityProvider,
            Provider<EventBus2> activityProvider, Provider<TrackerSettings> storageProvider) {
        this.trackerProvider = trackerProvider;
        this.settingsProvider = settingsProvider;
        this.contextProvider = contextProvider;
        this.notifierProvider = notifierProvider;
        this.sessionProvider = sessionProvider;
        this.receiverProvider = receiverProvider;
        this.locationProvider = locationProvider;
        this.stateProvider = stateProvider;
        this.connectivityProvider = connectivityProvider;
        this.activityProvider = activityProvider;
        this.storageProvider = storageProvider;
    }

    /**
     * The tracker is wrapped in DoubleCheck.lazy, so TrackingStateHandler is built on first use
     * and then cached for this StateController. This breaks the cycle where TrackingStateHandler
     * itself needs a StateController: resolving it eagerly here would recurse. The other ten
     * dependencies are obtained at once.
     */
    @Override public StateController get() {
        // Only the first argument is deferred; the other ten providers are invoked left to right
        // after the Lazy is created, so a throw from any of them stops construction before
        // StateController exists and leaves the Lazy unread.
        return newInstance(DoubleCheck.lazy(trackerProvider), settingsProvider.get(),
                contextProvider.get(), notifierProvider.get(), sessionProvider.get(),
                receiverProvider.get(), locationProvider.get(), stateProvider.get(),
                connectivityProvider.get(), activityProvider.get(), storageProvider.get());
    }

    /**
     * Parameter order, with the tracker provider first, must match the private constructor; every
     * type here is distinct and generics are invariant, so a swap fails to compile.
     */
    public static StateControllerFactory create(Provider<TrackingController> trackerProvider,
            Provider<EventDispatcher> settingsProvider, Provider<TransmitterScheduler> contextProvider,
            Provider<DeepSleepScheduler> notifierProvider,
            Provider<SdkSettingsUpdater> sessionProvider, Provider<ExitInfoLogger> receiverProvider,
            Provider<TimeController> locationProvider, Provider<EventBusWrapper> stateProvider,
            Provider<EventReporter> connectivityProvider,Provider<EventBus2> activityProvider,
            Provider<TrackerSettings> storageProvider) {
        return new StateControllerFactory(trackerProvider, settingsProvider, contextProvider, notifierProvider,
                sessionProvider, receiverProvider, locationProvider, stateProvider, connectivityProvider, activityProvider,
                storageProvider);
    }

    /**
     * Takes Lazy rather than the handler itself; callers that build by hand must also pass a Lazy,
     * and should not force it during construction, or the cycle comes back.
     */
    public static StateController newInstance(Lazy<TrackingController> tracker,
            EventDispatcher settings, TransmitterScheduler context,
            DeepSleepScheduler notifier, SdkSettingsUpdater session, ExitInfoLogger receiverHandler,
            TimeController locationController, EventBusWrapper state,
            EventReporter connectivity, EventBus2 activity,TrackerSettings storage) {
        // Parameter names echo the provider names rather than the types: settings is the
        // EventDispatcher, context the TransmitterScheduler, notifier the DeepSleepScheduler and
        // storage the TrackerSettings.
        return new StateController(tracker, settings, context, notifier, session, receiverHandler,
                locationController, state, connectivity, activity, storage);
    }
}
