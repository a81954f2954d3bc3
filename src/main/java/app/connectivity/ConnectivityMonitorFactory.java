/*
 * Builds ConnectivityMonitor objects from an event dispatcher, the system ConnectivityManager, an
 * EventBusWrapper and TrackerSettings. create() stores the four providers, get() resolves them and
 * calls newInstance, and newInstance runs the constructor. Each get() therefore yields a separate
 * monitor.
 */
package app.connectivity;

import android.net.ConnectivityManager;

import app.tracking.bus.EventBusWrapper;
import dagger.internal.Factory;
import dagger.internal.Provider;
import events.EventDispatcher;
import app.tracking.settings.TrackerSettings;

/**
 * Factory for ConnectivityMonitor; every get() builds a new monitor, with the system
 * ConnectivityManager supplied through a provider rather than looked up here.
 */
public final class ConnectivityMonitorFactory implements Factory<ConnectivityMonitor> {
  /**
   * The four providers are held in the same order as the monitor constructor's parameters, and
   * get() relies on that order.
   */
  private final Provider<EventDispatcher> eventDispatcherProvider;

  private final Provider<ConnectivityManager> connectivityManagerProvider;

  /**
   * Typed EventBusWrapper; it fills the third constructor argument.
   */
  private final Provider<EventBusWrapper> eventBusProvider;

  private final Provider<TrackerSettings> trackerSettingsProvider;

  private ConnectivityMonitorFactory(Provider<EventDispatcher> eventDispatcherProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<EventBusWrapper> eventBusProvider,
      Provider<TrackerSettings> trackerSettingsProvider) {
    // Only stores references, so building the factory never touches the system service.
    this.eventDispatcherProvider = eventDispatcherProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.eventBusProvider = eventBusProvider;
    this.trackerSettingsProvider = trackerSettingsProvider;
  }

  /**
   * Resolves the four providers in constructor order; a failure in any provider propagates before
   * the monitor is constructed.
   */
  @Override
  public ConnectivityMonitor get() {
    return newInstance(eventDispatcherProvider.get(), connectivityManagerProvider.get(),
        eventBusProvider.get(), trackerSettingsProvider.get());
  }

  /**
   * Only captures providers; nothing is resolved until get() is called.
   */
  public static ConnectivityMonitorFactory create(Provider<EventDispatcher> eventDispatcherProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<EventBusWrapper> eventBusProvider,
      Provider<TrackerSettings> trackerSettingsProvider) {
    return new ConnectivityMonitorFactory(eventDispatcherProvider, connectivityManagerProvider,
        eventBusProvider, trackerSettingsProvider);
  }

  /**
   * Direct construction from resolved instances, with arguments passed straight through in
   * constructor order.
   */
  public static ConnectivityMonitor newInstance(EventDispatcher eventDispatcher,
      ConnectivityManager connectivityManager, EventBusWrapper eventBus,
      TrackerSettings trackerSettings) {
    // The third argument is the event bus and the fourth the settings; both are passed through
    // unchanged.
    return new ConnectivityMonitor(eventDispatcher, connectivityManager, eventBus,
        trackerSettings);
  }
}
