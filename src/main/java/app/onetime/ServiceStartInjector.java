/*
 * Static setters hand a ServiceStartWorker its time controller, EventBus2 messenger, settings
 * updater and foreground service launcher by writing straight into its fields. Because it is
 * abstract, the class cannot be instantiated itself, and its methods depend neither on each other
 * nor on call order.
 */
package app.onetime;

import dagger.MembersInjector;

import de.solvaren.tracker.internal.work.oneTime.ServiceStartWorker;
import app.foreground.ForegroundServiceLauncher;
import app.tracking.events.EventBus2;
import app.tracking.timing.TimeController;
import app.tracking.SdkSettingsUpdater;

/**
 * Field injector for ServiceStartWorker, whose dependencies are assigned to fields after
 * construction; each method is named after the field it sets.
 */
public abstract class ServiceStartInjector implements MembersInjector<ServiceStartWorker> {
  /**
   * Each setter only assigns, so a null argument is kept and calling one twice leaves the last
   * value.
   */
  public static void injectTimeController(ServiceStartWorker instance, TimeController timeController) {
    instance.timeController = timeController;
  }

  public static void injectMessenger(ServiceStartWorker instance, EventBus2 messenger) {
    instance.messenger = messenger;
  }

  public static void injectSettingsManager(ServiceStartWorker instance,
      SdkSettingsUpdater settingsManager) {
    instance.settingsManager = settingsManager;
  }

  public static void injectStateForegroundServiceLauncher(ServiceStartWorker instance,
      ForegroundServiceLauncher stateForegroundServiceLauncher) {
    instance.stateForegroundServiceLauncher = stateForegroundServiceLauncher;
  }
}
