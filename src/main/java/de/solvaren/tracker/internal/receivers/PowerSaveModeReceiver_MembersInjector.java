/*
 * Fills the three dependency fields of a PowerSaveModeReceiver: battery settings tracker, battery
 * settings manager and debugger, each taken from its own Provider. Build an injector with create,
 * then call injectMembers on a receiver that already exists; its fields stay unset until then. The
 * static inject methods set one field each and also accept values supplied directly.
 */
package de.solvaren.tracker.internal.receivers;

import R.PowerStateMonitor;

import app.debug.EventReporter;
import app.device.PowerStatus;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class PowerSaveModeReceiver_MembersInjector implements MembersInjector<PowerSaveModeReceiver> {
  /**
   * The providers are held unresolved, so values are fetched only when injectMembers runs and are
   * fetched again on every run.
   */
  private final Provider<PowerStateMonitor> batterySettingsTrackerProvider;

  private final Provider<PowerStatus> batterySettingsManagerProvider;

  private final Provider<EventReporter> debuggerProvider;

  /**
   * Private so that instances come only from create; nothing here checks the arguments for null.
   */
  private PowerSaveModeReceiver_MembersInjector(
      Provider<PowerStateMonitor> batterySettingsTrackerProvider,
      Provider<PowerStatus> batterySettingsManagerProvider,
      Provider<EventReporter> debuggerProvider) {
    this.batterySettingsTrackerProvider = batterySettingsTrackerProvider;
    this.batterySettingsManagerProvider = batterySettingsManagerProvider;
    this.debuggerProvider = debuggerProvider;
  }

  /**
   * Returns a fresh injector on each call; the injector holds no state beyond the three providers.
   */
  public static MembersInjector<PowerSaveModeReceiver> create(
      Provider<PowerStateMonitor> batterySettingsTrackerProvider,
      Provider<PowerStatus> batterySettingsManagerProvider,
      Provider<EventReporter> debuggerProvider) {
    return new PowerSaveModeReceiver_MembersInjector(batterySettingsTrackerProvider, batterySettingsManagerProvider, debuggerProvider);
  }

  /**
   * Assigns tracker, manager and debugger in that order and replaces any earlier values. A
   * provider that throws leaves the fields that follow it unchanged.
   */
  @Override
  public void injectMembers(PowerSaveModeReceiver instance) {
    injectBatterySettingsTracker(instance, batterySettingsTrackerProvider.get());
    injectBatterySettingsManager(instance, batterySettingsManagerProvider.get());
    injectDebugger(instance, debuggerProvider.get());
  }

  /**
   * A direct field write, so it needs package-level access to the receiver's field.
   */
  public static void injectBatterySettingsTracker(PowerSaveModeReceiver instance,
      PowerStateMonitor batterySettingsTracker) {
    instance.batterySettingsTracker = batterySettingsTracker;
  }

  public static void injectBatterySettingsManager(PowerSaveModeReceiver instance,
      PowerStatus batterySettingsManager) {
    instance.batterySettingsManager = batterySettingsManager;
  }

  public static void injectDebugger(PowerSaveModeReceiver instance, EventReporter debugger) {
    instance.debugger = debugger;
  }
}
