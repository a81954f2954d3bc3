package app.onetime;

import dagger.MembersInjector;

import de.solvaren.tracker.internal.work.oneTime.DeepSleepWorker;
import events.EventDispatcher;
import app.tracking.events.EventBus2;
import app.network.EventTransmitter;
import app.tracking.timing.TimeController;

/**
 * Field injector for DeepSleepWorker; the method names do not match the types they set, so go by
 * the parameter type.
 */
public abstract class DeepSleepInjector implements MembersInjector<DeepSleepWorker> {
  public static void injectSettings(DeepSleepWorker instance, TimeController timeController) {
    instance.timeController = timeController;
  }

  public static void injectTransmitter(DeepSleepWorker instance, EventTransmitter transmitter) {
    instance.transmitter = transmitter;
  }

  /**
   * Despite its name, this sets the EventBus2 messenger field.
   */
  public static void injectClock(DeepSleepWorker instance, EventBus2 messenger) {
    instance.messenger = messenger;
  }

  public static void injectAuth(DeepSleepWorker instance, EventDispatcher eventProcessor) {
    instance.eventProcessor = eventProcessor;
  }
}
