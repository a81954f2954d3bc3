/*
 * Gives the graph a GeofenceManager. The component hands eight providers to create, and get
 * resolves each one and passes the results, in constructor order, to newInstance. newInstance
 * builds the manager directly, with no module and no null check, and no dependency is resolved
 * until get runs.
 */
package app.geofence;

import android.app.PendingIntent;

import com.google.android.gms.location.GeofencingClient;

import app.tracking.bus.EventBusWrapper;
import dagger.internal.Factory;
import dagger.internal.Provider;
import app.debug.EventReporter;
import events.EventDispatcher;
import app.location.LocationTracker;
import app.sleep.WakeUpModule;
import app.tracking.timing.TimeController;

/**
 * Factory for GeofenceManager; each get() creates a new manager and resolves all eight providers,
 * including the PendingIntent the manager registers geofences with.
 */
public final class GeofenceManagerFactory implements Factory<GeofenceManager> {
  /**
   * Every field is a provider rather than an instance, so the factory holds no dependency objects
   * between calls.
   */
  private final Provider<PendingIntent> pendingIntentProvider;

  private final Provider<EventDispatcher> eventDispatcherProvider;

  private final Provider<TimeController> timeControllerProvider;

  private final Provider<GeofencingClient> geofencingClientProvider;

  private final Provider<LocationTracker> locationTrackerProvider;

  private final Provider<EventBusWrapper> eventBusProvider;

  private final Provider<WakeUpModule> wakeUpModuleProvider;

  private final Provider<EventReporter> eventReporterProvider;

  /**
   * Private constructor; the order of providers must stay aligned with newInstance and the
   * GeofenceManager constructor.
   */
  private GeofenceManagerFactory(Provider<PendingIntent> pendingIntentProvider,
      Provider<EventDispatcher> eventDispatcherProvider,
      Provider<TimeController> timeControllerProvider,
      Provider<GeofencingClient> geofencingClientProvider,
      Provider<LocationTracker> locationTrackerProvider,
      Provider<EventBusWrapper> eventBusProvider, Provider<WakeUpModule> wakeUpModuleProvider,
      Provider<EventReporter> eventReporterProvider) {
    this.pendingIntentProvider = pendingIntentProvider;
    this.eventDispatcherProvider = eventDispatcherProvider;
    this.timeControllerProvider = timeControllerProvider;
    this.geofencingClientProvider = geofencingClientProvider;
    this.locationTrackerProvider = locationTrackerProvider;
    this.eventBusProvider = eventBusProvider;
    this.wakeUpModuleProvider = wakeUpModuleProvider;
    this.eventReporterProvider = eventReporterProvider;
  }

  /**
   * Every call resolves each provider once; whether the PendingIntent and client are shared across
   * managers depends only on their bindings.
   */
  @Override
  public GeofenceManager get() {
    // Java evaluates these arguments left to right, so the PendingIntent is resolved first and the
    // EventReporter last. If any provider throws, the later ones are never asked and no manager is
    // built.
    return newInstance(pendingIntentProvider.get(), eventDispatcherProvider.get(),
        timeControllerProvider.get(), geofencingClientProvider.get(),
        locationTrackerProvider.get(), eventBusProvider.get(), wakeUpModuleProvider.get(),
        eventReporterProvider.get());
  }

  /**
   * Static creation point for generated components; it stores the providers without calling them.
   */
  public static GeofenceManagerFactory create(Provider<PendingIntent> pendingIntentProvider,
      Provider<EventDispatcher> eventDispatcherProvider,
      Provider<TimeController> timeControllerProvider,
      Provider<GeofencingClient> geofencingClientProvider,
      Provider<LocationTracker> locationTrackerProvider,
      Provider<EventBusWrapper> eventBusProvider, Provider<WakeUpModule> wakeUpModuleProvider,
      Provider<EventReporter> eventReporterProvider) {
    return new GeofenceManagerFactory(pendingIntentProvider, eventDispatcherProvider,
        timeControllerProvider, geofencingClientProvider, locationTrackerProvider,
        eventBusProvider, wakeUpModuleProvider, eventReporterProvider);
  }

  /**
   * Builds the manager from already resolved instances, in constructor argument order.
   */
  public static GeofenceManager newInstance(PendingIntent pendingIntent,
      EventDispatcher eventDispatcher, TimeController timeController,
      GeofencingClient geofencingClient, LocationTracker locationTracker,
      EventBusWrapper eventBus, WakeUpModule wakeUpModule, EventReporter eventReporter) {
    // The eight values are passed through untouched; the factory adds no defaults, checks or
    // conversions of its own.
    return new GeofenceManager(pendingIntent, eventDispatcher, timeController, geofencingClient,
        locationTracker, eventBus, wakeUpModule, eventReporter);
  }
}
