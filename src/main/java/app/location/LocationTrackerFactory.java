/*
 * Connects LocationTracker to dependency injection. create() only captures nine typed providers,
 * get() resolves them in a fixed order and passes the results to newInstance(), and newInstance()
 * calls the LocationTracker constructor with the same argument order. Nothing is cached here, so
 * whether two trackers share a FusedLocationProviderClient or a CoroutineTimer depends only on how
 * those providers are scoped.
 */
package app.location;

import com.google.android.gms.location.FusedLocationProviderClient;

import app.tracking.bus.EventBusWrapper;
import dagger.internal.Factory;
import dagger.internal.Provider;
import app.debug.EventReporter;
import events.EventDispatcher;
import app.session.TrackingStateHandler;
import app.tracking.settings.TrackerSettings;
import app.sleep.SleepModule;
import app.timing.CoroutineTimer;
import app.tracking.timing.TimeController;

/**
 * Factory for LocationTracker; each get() builds a new tracker and resolves all nine providers in
 * constructor order.
 */
public final class LocationTrackerFactory implements Factory<LocationTracker> {
  /**
   * Each provider field has its own generic type, and generics are invariant, so swapping two
   * assignments in the constructor fails to compile instead of feeding the wrong dependency.
   */
  private final Provider<EventDispatcher> eventDispatcherProvider;

  /**
   * Read only in get(), so every tracker receives whatever client this provider yields at that
   * moment.
   */
  private final Provider<FusedLocationProviderClient> fusedLocationClientProvider;

  private final Provider<TrackingStateHandler> trackingStateHandlerProvider;

  private final Provider<TimeController> timeControllerProvider;

  private final Provider<SleepModule> sleepModuleProvider;

  private final Provider<TrackerSettings> trackerSettingsProvider;

  private final Provider<EventBusWrapper> eventBusProvider;

  private final Provider<EventReporter> eventReporterProvider;

  private final Provider<CoroutineTimer> coroutineTimerProvider;

  /**
   * Private constructor; the nine providers are stored positionally and must line up with
   * newInstance when editing.
   */
  private LocationTrackerFactory(Provider<EventDispatcher> eventDispatcherProvider,
      Provider<FusedLocationProviderClient> fusedLocationClientProvider,
      Provider<TrackingStateHandler> trackingStateHandlerProvider,
      Provider<TimeController> timeControllerProvider, Provider<SleepModule> sleepModuleProvider,
      Provider<TrackerSettings> trackerSettingsProvider,
      Provider<EventBusWrapper> eventBusProvider, Provider<EventReporter> eventReporterProvider,
      Provider<CoroutineTimer> coroutineTimerProvider) {
    this.eventDispatcherProvider = eventDispatcherProvider;
    this.fusedLocationClientProvider = fusedLocationClientProvider;
    this.trackingStateHandlerProvider = trackingStateHandlerProvider;
    this.timeControllerProvider = timeControllerProvider;
    this.sleepModuleProvider = sleepModuleProvider;
    this.trackerSettingsProvider = trackerSettingsProvider;
    this.eventBusProvider = eventBusProvider;
    this.eventReporterProvider = eventReporterProvider;
    this.coroutineTimerProvider = coroutineTimerProvider;
  }

  /**
   * Eager resolution of every provider on each call; a provider that throws aborts construction
   * before any tracker exists.
   */
  @Override
  public LocationTracker get() {
    // Arguments are evaluated left to right, so providers run in the order written; if, say, the
    // fifth (sleepModuleProvider) throws, the first four have already been resolved but no tracker
    // is built.
    return newInstance(eventDispatcherProvider.get(), fusedLocationClientProvider.get(),
        trackingStateHandlerProvider.get(), timeControllerProvider.get(),
        sleepModuleProvider.get(), trackerSettingsProvider.get(), eventBusProvider.get(),
        eventReporterProvider.get(), coroutineTimerProvider.get());
  }

  /**
   * Only stores providers; the fused location client and other dependencies are not requested
   * until get().
   */
  public static LocationTrackerFactory create(Provider<EventDispatcher> eventDispatcherProvider,
      Provider<FusedLocationProviderClient> fusedLocationClientProvider,
      Provider<TrackingStateHandler> trackingStateHandlerProvider,
      Provider<TimeController> timeControllerProvider, Provider<SleepModule> sleepModuleProvider,
      Provider<TrackerSettings> trackerSettingsProvider,
      Provider<EventBusWrapper> eventBusProvider, Provider<EventReporter> eventReporterProvider,
      Provider<CoroutineTimer> coroutineTimerProvider) {
    // Providers are stored as given without a null check; a null provider only fails with a
    // NullPointerException when get() calls it.
    return new LocationTrackerFactory(eventDispatcherProvider, fusedLocationClientProvider,
        trackingStateHandlerProvider, timeControllerProvider, sleepModuleProvider,
        trackerSettingsProvider, eventBusProvider, eventReporterProvider, coroutineTimerProvider);
  }

  /**
   * Direct construction path used when the component already holds resolved instances.
   */
  public static LocationTracker newInstance(EventDispatcher eventDispatcher,
      FusedLocationProviderClient fusedLocationClient, TrackingStateHandler trackingStateHandler,
      TimeController timeController, SleepModule sleepModule, TrackerSettings trackerSettings,
      EventBusWrapper eventBus, EventReporter eventReporter, CoroutineTimer coroutineTimer) {
    // Kept static and free of factory state, so the component can build a tracker from instances
    // it already holds without a factory object.
    return new LocationTracker(eventDispatcher, fusedLocationClient, trackingStateHandler,
        timeController, sleepModule, trackerSettings, eventBus, eventReporter, coroutineTimer);
  }
}
