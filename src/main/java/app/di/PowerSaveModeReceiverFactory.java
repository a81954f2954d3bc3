/*
 * Creates a PowerSaveModeReceiver via ServiceModule.createPowerSaveModeReceiver, needing only the
 * module. create wraps the module, and get() and the static method share one path that rejects
 * null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.solvaren.tracker.internal.receivers.PowerSaveModeReceiver;

public final class PowerSaveModeReceiverFactory implements Factory<PowerSaveModeReceiver> {
  private final ServiceModule module;

  private PowerSaveModeReceiverFactory(ServiceModule module) {
    this.module = module;
  }

  public static PowerSaveModeReceiver providePowerSaveModeReceiver(ServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createPowerSaveModeReceiver());
  }

  /**
   * Holds no receiver; each call goes back to the module, so sharing one instance depends on what
   * the module does.
   */
  @Override
  public PowerSaveModeReceiver get() {
    return providePowerSaveModeReceiver(module);
  }

  public static PowerSaveModeReceiverFactory create(ServiceModule module) {
    return new PowerSaveModeReceiverFactory(module);
  }
}
