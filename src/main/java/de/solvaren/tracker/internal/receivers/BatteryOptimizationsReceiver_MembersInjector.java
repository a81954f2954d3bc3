/*
 * Fills the three dependency fields of a BatteryOptimizationsReceiver that already exists, taking
 * each value from its own Provider. A caller gets an injector through create, then calls
 * injectMembers on a receiver; the receiver's fields stay unset until that call. The static inject
 * methods write one field each and can also be called directly with a value supplied by the
 * caller.
 */
package de.solvaren.tracker.internal.receivers;

import R.PowerStateMonitor;

import app.debug.EventReporter;
import app.device.PowerStatus;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class BatteryOptimizationsReceiver_MembersInjector implements MembersInjector<BatteryOptimizationsReceiver> {
  /**
   * The Providers are stored rather than resolved at construction, so each injectMembers call asks
   * them again for values.
   */
  private final Provider<PowerStateMonitor> batterySettingsTrackerProvider;

  private final Provider<PowerStatus> batterySettingsManagerProvider;

  private final Provider<EventReporter> debuggerProvider;

  /**
   * Private so that create is the only way to build an injector; no argument is checked for null
   * here.
   */
  private BatteryOptimizationsReceiver_MembersInjector(
      Provider<PowerStateMonitor> batterySettingsTrackerProvider,
      Provider<PowerStatus> batterySettingsManagerProvider,
      Provider<EventReporter> debuggerProvider) {
    this.batterySettingsTrackerProvider = batterySettingsTrackerProvider;
    this.batterySettingsManagerProvider = batterySettingsManagerProvider;
    this.debuggerProvider = debuggerProvider;
  }

  /**
   * Passes the three providers through unchanged and adds no caching of its own.
   */
  public static MembersInjector<BatteryOptimizationsReceiver> create(
      Provider<PowerStateMonitor> batterySettingsTrackerProvider,
      Provider<PowerStatus> batterySettingsManagerProvider,
      Provider<EventReporter> debuggerProvider) {
    return new BatteryOptimizationsReceiver_MembersInjector(batterySettingsTrackerProvider, batterySettingsManagerProvider, debuggerProvider);
  }

  /**
   * Resolves and assigns the tracker, then the manager, then the debugger, in that order, and it
   * overwrites any values the fields already hold; if a provider throws, the fields assigned
   * before it keep their new values.
   */
  @Override
  public void injectMembers(BatteryOptimizationsReceiver instance) {
    injectBatterySettingsTracker(instance, batterySettingsTrackerProvider.get());
    injectBatterySettingsManager(instance, batterySettingsManagerProvider.get());
    injectDebugger(instance, debuggerProvider.get());
  }

  /**
   * Plain field assignments like this need the receiver's fields to be writable from this package.
   */
  public static void injectBatterySettingsTracker(BatteryOptimizationsReceiver instance,
      PowerStateMonitor batterySettingsTracker) {
    instance.batterySettingsTracker = batterySettingsTracker;
  }

  public static void injectBatterySettingsManager(BatteryOptimizationsReceiver instance,
      PowerStatus batterySettingsManager) {
    instance.batterySettingsManager = batterySettingsManager;
  }

  public static void injectDebugger(BatteryOptimizationsReceiver instance,
      EventReporter debugger) {
    instance.debugger = debugger;
  }
}
