/*
 * Fills the four dependency fields of a LocationServiceReceiver: status manager, battery settings
 * tracker, battery settings manager and debugger. Each value comes from its own Provider. A caller
 * obtains an injector from create and calls injectMembers on a receiver that already exists, and
 * that call resolves the providers in field order. The static inject methods each set one field
 * and can be used on their own with values the caller supplies.
 */
package de.solvaren.tracker.internal.receivers;

import app.device.TrackingAvailability;

import R.PowerStateMonitor;

import app.debug.EventReporter;
import app.device.PowerStatus;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class LocationServiceReceiver_MembersInjector implements MembersInjector<LocationServiceReceiver> {
  /**
   * The provider is kept unresolved until injection, so no value is fetched while the injector is
   * being built.
   */
  private final Provider<TrackingAvailability> statusManagerProvider;

  private final Provider<PowerStateMonitor> batterySettingsTrackerProvider;

  private final Provider<PowerStatus> batterySettingsManagerProvider;

  private final Provider<EventReporter> debuggerProvider;

  /**
   * Private so that create is the only entry point; the four providers are stored as given, with
   * no null checks.
   */
  private LocationServiceReceiver_MembersInjector(
      Provider<TrackingAvailability> statusManagerProvider,
      Provider<PowerStateMonitor> batterySettingsTrackerProvider,
      Provider<PowerStatus> batterySettingsManagerProvider,
      Provider<EventReporter> debuggerProvider) {
    this.statusManagerProvider = statusManagerProvider;
    this.batterySettingsTrackerProvider = batterySettingsTrackerProvider;
    this.batterySettingsManagerProvider = batterySettingsManagerProvider;
    this.debuggerProvider = debuggerProvider;
  }

  /**
   * The argument order here must match the constructor's, because the two status-related and
   * power-related parameters differ only by type.
   */
  public static MembersInjector<LocationServiceReceiver> create(
      Provider<TrackingAvailability> statusManagerProvider,
      Provider<PowerStateMonitor> batterySettingsTrackerProvider,
      Provider<PowerStatus> batterySettingsManagerProvider,
      Provider<EventReporter> debuggerProvider) {
    return new LocationServiceReceiver_MembersInjector(statusManagerProvider, batterySettingsTrackerProvider, batterySettingsManagerProvider, debuggerProvider);
  }

  /**
   * Runs status manager, tracker, manager and debugger in that order. Each call asks every
   * provider again and overwrites the current fields. If one get throws, the fields set before it
   * keep their new values and the later fields keep their old ones.
   */
  @Override
  public void injectMembers(LocationServiceReceiver instance) {
    injectStatusManager(instance, statusManagerProvider.get());
    injectBatterySettingsTracker(instance, batterySettingsTrackerProvider.get());
    injectBatterySettingsManager(instance, batterySettingsManagerProvider.get());
    injectDebugger(instance, debuggerProvider.get());
  }

  /**
   * Writes the field directly, so this package needs field-level access to the receiver.
   */
  public static void injectStatusManager(LocationServiceReceiver instance,
      TrackingAvailability statusManager) {
    instance.statusManager = statusManager;
  }

  public static void injectBatterySettingsTracker(LocationServiceReceiver instance,
      PowerStateMonitor batterySettingsTracker) {
    instance.batterySettingsTracker = batterySettingsTracker;
  }

  public static void injectBatterySettingsManager(LocationServiceReceiver instance,
      PowerStatus batterySettingsManager) {
    instance.batterySettingsManager = batterySettingsManager;
  }

  /**
   * The debugger is assigned last in injectMembers, so a receiver seen during a partial injection
   * may still lack it.
   */
  public static void injectDebugger(LocationServiceReceiver instance, EventReporter debugger) {
    instance.debugger = debugger;
  }
}
