/*
 * Four static setters fill a DeepSleepWorker's fields with its time controller, event transmitter,
 * EventBus2 messenger and event dispatcher; they share no state and can run in any order.
 */
package app.onetime;

import dagger.MembersInjector;

import de.solvaren.tracker.internal.work.oneTime.DeepSleepWorker;
import events.EventDispatcher;
import app.tracking.events.EventBus2;
import app.network.EventTransmitter;
import app.tracking.timing.TimeController;

/**
 * Field injector for DeepSleepWorker; each method is named after the field it sets.
 */
public abstract class DeepSleepInjector implements MembersInjector<DeepSleepWorker> {
  /**
   * The worker is in another package, so these plain assignments need public fields; no argument
   * is checked, so null is stored unchanged.
   */
  public static void injectTimeController(DeepSleepWorker instance, TimeController timeController) {
    instance.timeController = timeController;
  }

  public static void injectTransmitter(DeepSleepWorker instance, EventTransmitter transmitter) {
    instance.transmitter = transmitter;
  }

  public static void injectMessenger(DeepSleepWorker instance, EventBus2 messenger) {
    instance.messenger = messenger;
  }

  public static void injectEventProcessor(DeepSleepWorker instance, EventDispatcher eventProcessor) {
    instance.eventProcessor = eventProcessor;
  }
}
