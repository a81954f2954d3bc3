/*
 * Static setters give a TransmitterWorker its time controller, event transmitter, settings updater
 * and EventBus2 messenger, each by one direct field assignment with no checks, so calls can come
 * in any order and a null argument is stored as is.
 */
package app.onetime;

import dagger.MembersInjector;

import de.solvaren.tracker.internal.work.oneTime.TransmitterWorker;
import app.tracking.events.EventBus2;
import app.network.EventTransmitter;
import app.tracking.timing.TimeController;
import app.tracking.SdkSettingsUpdater;

/**
 * Field injector for TransmitterWorker; fields are assigned after construction, and each method
 * is named after the field it sets.
 */
public abstract class TransmitterInjector implements MembersInjector<TransmitterWorker> {
  public static void injectTimeController(TransmitterWorker instance, TimeController timeController) {
    instance.timeController = timeController;
  }

  /**
   * The worker sits in another package, so the fields assigned here must be public.
   */
  public static void injectTransmitter(TransmitterWorker instance, EventTransmitter transmitter) {
    instance.transmitter = transmitter;
  }

  public static void injectSettingsManager(TransmitterWorker instance,
      SdkSettingsUpdater settingsManager) {
    instance.settingsManager = settingsManager;
  }

  public static void injectMessenger(TransmitterWorker instance, EventBus2 messenger) {
    instance.messenger = messenger;
  }
}
