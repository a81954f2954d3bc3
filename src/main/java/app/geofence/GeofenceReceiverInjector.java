/*
 * Static setters give a GeofenceScannerReceiver its event parser, event bus, time controller and
 * event reporter by direct field assignment; the calls share no state and may run in any order.
 */
package app.geofence;

import app.tracking.bus.EventBusWrapper;
import dagger.MembersInjector;
import app.debug.EventReporter;
import app.tracking.timing.TimeController;

import de.solvaren.tracker.internal.tracking.geofence.GeofenceScannerReceiver;

public abstract class GeofenceReceiverInjector implements MembersInjector<GeofenceScannerReceiver> {
  /**
   * The receiver lives in another package, so every field written here must be public for these
   * assignments to compile.
   */
  public static void injectEventExtractor(GeofenceScannerReceiver instance,
      GeofencingEventParser eventExtractor) {
    instance.eventExtractor = eventExtractor;
  }

  public static void injectEventBus(GeofenceScannerReceiver instance, EventBusWrapper eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectTimeController(GeofenceScannerReceiver instance,
      TimeController timeController) {
    instance.timeController = timeController;
  }

  public static void injectDebugger(GeofenceScannerReceiver instance, EventReporter debugger) {
    instance.debugger = debugger;
  }
}
