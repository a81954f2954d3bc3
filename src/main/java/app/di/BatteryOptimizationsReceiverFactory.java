/*
 * Builds a BatteryOptimizationsReceiver through ServiceModule.createBatteryOptimizationsReceiver,
 * needing nothing but the module. create wraps the module and get() forwards to the static
 * provider method. That method throws NullPointerException on a null receiver, so no caller ever
 * gets null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.solvaren.tracker.internal.receivers.BatteryOptimizationsReceiver;

public final class BatteryOptimizationsReceiverFactory implements
    Factory<BatteryOptimizationsReceiver> {
  private final ServiceModule module;

  private BatteryOptimizationsReceiverFactory(ServiceModule module) {
    this.module = module;
  }

  public static BatteryOptimizationsReceiverFactory create(ServiceModule module) {
    return new BatteryOptimizationsReceiverFactory(module);
  }

  @Override
  public BatteryOptimizationsReceiver get() {
    return provideBatteryOptimizationsReceiver(module);
  }

  /**
   * Each call invokes the module's create method again; reusing one receiver depends on the module
   * or on scoping outside this class.
   */
  public static BatteryOptimizationsReceiver provideBatteryOptimizationsReceiver(
      ServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createBatteryOptimizationsReceiver());
  }
}
