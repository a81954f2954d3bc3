/*
 * Assembles ActivityTransitionTracker from twelve providers: the activity-recognition client and
 * its PendingIntent, timing, the sleep and wake-up modules, the beacon scanner, the event bus,
 * settings and the tracker controller. create() only captures the providers. get() resolves every
 * one of them in constructor order and passes the results to newInstance, which calls the tracker
 * constructor positionally. Nothing is cached here, so each get() yields a new tracker, and
 * whether dependencies are shared depends on the bindings behind the providers.
 */
package app.activity;

import android.app.PendingIntent;

import com.google.android.gms.location.ActivityRecognitionClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.beacon.BeaconScanner;
import app.sleep.SleepModule;
import app.sleep.WakeUpModule;
import app.session.TrackingStateHandler;
import app.timing.CoroutineTimer;
import app.tracking.bus.EventBusWrapper;
import app.tracking.settings.TrackerSettings;
import app.tracking.timing.TimeController;
import events.EventDispatcher;
import tracker.service.TrackerController;

/**
 * Builds ActivityTransitionTracker from twelve dependencies. Several field names do not match
 * their types, so rely on the types.
 */
public final class ActivityTransitionTrackerFactory implements Factory<ActivityTransitionTracker> {
    /**
     * Supplies the TimeController, which newInstance receives as locationSource.
     */
    private final Provider<TimeController> locationProvider;

    /**
     * Supplies the WakeUpModule, passed as wakeUpReceiver.
     */
    private final Provider<WakeUpModule> receiverProvider;

    /**
     * Supplies the BeaconScanner, which ends up as the clock argument.
     */
    private final Provider<BeaconScanner> clockProvider;

    /**
     * Supplies the SleepModule, passed as sleepStateChangedListener.
     */
    private final Provider<SleepModule> listenerProvider;

    /**
     * Supplies the EventBusWrapper, passed as trackingEventLogger.
     */
    private final Provider<EventBusWrapper> loggerProvider;

    /**
     * Supplies the TrackerController, the last constructor argument.
     */
    private final Provider<TrackerController> handlerProvider;

    /**
     * Supplies the TrackerSettings, passed as storage.
     */
    private final Provider<TrackerSettings> storageProvider;

    /**
     * Supplies the ActivityRecognitionClient, passed as activityTransitionManager.
     */
    private final Provider<ActivityRecognitionClient> clientProvider;

    /**
     * Supplies the TrackingStateHandler, the second constructor argument.
     */
    private final Provider<TrackingStateHandler> trackerProvider;

    /**
     * Supplies the PendingIntent, the first constructor argument.
     */
    private final Provider<PendingIntent> pendingIntentProvider;

    /**
     * Supplies the EventDispatcher, passed as settings.
     */
    private final Provider<EventDispatcher> settingsProvider;

    /**
     * Supplies the CoroutineTimer, passed as backgroundManager.
     */
    private final Provider<CoroutineTimer> registrarProvider;

    /**
     * The constructor order starts with the PendingIntent and differs from the order of the
     * fields; create(), get() and newInstance all follow this constructor order.
     */
    private ActivityTransitionTrackerFactory(Provider<PendingIntent> pendingIntentProvider,
            Provider<TrackingStateHandler> trackerProvider, Provider<EventDispatcher> settingsProvider,
            Provider<TimeController> locationProvider, Provider<WakeUpModule> receiverProvider,
            Provider<SleepModule> listenerProvider, Provider<ActivityRecognitionClient> clientProvider,
            Provider<CoroutineTimer> registrarProvider, Provider<EventBusWrapper> loggerProvider,
            Provider<TrackerSettings> storageProvider, Provider<BeaconScanner> clockProvider, Provider<TrackerController> handlerProvider) {
        // Each field is assigned from the parameter of the same type, so the mismatched names stay
        // consistent between the constructor and get().
        this.pendingIntentProvider = pendingIntentProvider;
        this.trackerProvider = trackerProvider;
        this.settingsProvider = settingsProvider;
        this.locationProvider = locationProvider;
        this.receiverProvider = receiverProvider;
        this.listenerProvider = listenerProvider;
        this.clientProvider = clientProvider;
        this.registrarProvider = registrarProvider;
        this.loggerProvider = loggerProvider;
        this.storageProvider = storageProvider;
        this.clockProvider = clockProvider;
        this.handlerProvider = handlerProvider;
    }

    /**
     * Unlike the session factories, this one gets the TrackingStateHandler eagerly, so that
     * handler must be buildable without needing this tracker.
     */
    @Override public ActivityTransitionTracker get() {
        // Resolves all twelve providers on every call; if any provider throws, construction stops
        // before the tracker exists.
        return newInstance(pendingIntentProvider.get(), trackerProvider.get(),
            settingsProvider.get(), locationProvider.get(), receiverProvider.get(), listenerProvider.get(),
            clientProvider.get(), registrarProvider.get(), loggerProvider.get(), storageProvider.get(), clockProvider.get(), handlerProvider.get());
    }

    /**
     * Only stores the providers; no dependency is built until get().
     */
    public static ActivityTransitionTrackerFactory create(
        Provider<PendingIntent> pendingIntentProvider,
        Provider<TrackingStateHandler> trackerProvider, Provider<EventDispatcher> settingsProvider,
        Provider<TimeController> locationProvider, Provider<WakeUpModule> receiverProvider,
        Provider<SleepModule> listenerProvider, Provider<ActivityRecognitionClient> clientProvider,
        Provider<CoroutineTimer> registrarProvider, Provider<EventBusWrapper> loggerProvider,
        Provider<TrackerSettings> storageProvider,
        Provider<BeaconScanner> clockProvider,
        Provider<TrackerController> handlerProvider) {
        return new ActivityTransitionTrackerFactory(pendingIntentProvider, trackerProvider,
            settingsProvider, locationProvider, receiverProvider, listenerProvider, clientProvider,
            registrarProvider, loggerProvider, storageProvider, clockProvider, handlerProvider);
    }

    /**
     * Twelve positional parameters. The names clock and backgroundManager actually carry a
     * BeaconScanner and a CoroutineTimer. Swapping two arguments of the same type would still
     * compile, so keep them matched with the ActivityTransitionTracker constructor.
     */
    public static ActivityTransitionTracker newInstance(PendingIntent pendingIntent,
        TrackingStateHandler tracker,
        EventDispatcher settings,
        TimeController locationSource,
        WakeUpModule wakeUpReceiver,
        SleepModule sleepStateChangedListener,
        ActivityRecognitionClient activityTransitionManager,
        CoroutineTimer backgroundManager,
        EventBusWrapper trackingEventLogger,
        TrackerSettings storage,
        BeaconScanner clock,
        TrackerController trackerHandler
        ) {

        // Values pass through unchanged and in parameter order, and nothing is checked for null
        // here.
        return new ActivityTransitionTracker(pendingIntent, tracker, settings, locationSource,
            wakeUpReceiver, sleepStateChangedListener, activityTransitionManager, backgroundManager,
            trackingEventLogger, storage, clock, trackerHandler);
    }
}
