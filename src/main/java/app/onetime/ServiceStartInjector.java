package app.onetime;

import dagger.MembersInjector;

import de.solvaren.tracker.internal.work.oneTime.ServiceStartWorker;
import app.foreground.ForegroundServiceLauncher;
import app.tracking.events.EventBus2;
import app.tracking.timing.TimeController;
import app.tracking.SdkSettingsUpdater;

/**
 * Field injector for ServiceStartWorker, whose dependencies are assigned to fields after
 * construction; the method names do not reliably match the injected types.
 */
public abstract class ServiceStartInjector implements MembersInjector<ServiceStartWorker> {
  public static void injectSettings(ServiceStartWorker instance, TimeController timeController) {
    instance.timeController = timeController;
  }

  public static void injectClock(ServiceStartWorker instance, EventBus2 messenger) {
    instance.messenger = messenger;
  }

  public static void injectSettingsManager(ServiceStartWorker instance,
      SdkSettingsUpdater settingsManager) {
    instance.settingsManager = settingsManager;
  }

  /**
   * Sets the launcher the worker uses to start the foreground service.
   */
  public static void injectStarter(ServiceStartWorker instance,
      ForegroundServiceLauncher stateForegroundServiceLauncher) {
    instance.stateForegroundServiceLauncher = stateForegroundServiceLauncher;
  }
}
