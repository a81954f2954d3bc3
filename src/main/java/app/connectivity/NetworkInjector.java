package app.connectivity;

import app.tracking.bus.EventBusWrapper;
import dagger.MembersInjector;
import app.device.NetworkStatus;
import app.tracking.timing.TimeController;

/**
 * Field injector for ConnectivityNetworkCallback; the method names do not match the types they
 * set, so go by the parameter type.
 */
public abstract class NetworkInjector implements MembersInjector<ConnectivityNetworkCallback> {
  /**
   * Assigns the NetworkStatus dependency directly to the instance field.
   */
  public static void injectConfig(ConnectivityNetworkCallback instance,
      NetworkStatus connectivityServiceManager) {
    instance.connectivityServiceManager = connectivityServiceManager;
  }

  public static void injectMonitor(ConnectivityNetworkCallback instance, EventBusWrapper eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectSettings(ConnectivityNetworkCallback instance,
      TimeController timeController) {
    instance.timeController = timeController;
  }
}
