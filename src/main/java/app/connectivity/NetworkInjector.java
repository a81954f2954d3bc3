/*
 * Static setters write a status source, an event bus and a time controller straight into a
 * ConnectivityNetworkCallback's fields, one field per call, in no required order.
 */
package app.connectivity;

import app.tracking.bus.EventBusWrapper;
import dagger.MembersInjector;
import app.device.NetworkStatus;
import app.tracking.timing.TimeController;

/**
 * Field injector for ConnectivityNetworkCallback; each method is named after the field it sets.
 */
public abstract class NetworkInjector implements MembersInjector<ConnectivityNetworkCallback> {
  /**
   * Nothing is checked, so a null argument is stored as is and a repeated call overwrites the
   * earlier value.
   */
  public static void injectConnectivityServiceManager(ConnectivityNetworkCallback instance,
      NetworkStatus connectivityServiceManager) {
    instance.connectivityServiceManager = connectivityServiceManager;
  }

  public static void injectEventBus(ConnectivityNetworkCallback instance, EventBusWrapper eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectTimeController(ConnectivityNetworkCallback instance,
      TimeController timeController) {
    instance.timeController = timeController;
  }
}
