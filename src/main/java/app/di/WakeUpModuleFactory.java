/*
 * Gives the graph a WakeUpModule by passing a TimeController to
 * SdkComponentModule.createMotionEventProcessor. get resolves the controller and forwards it, with
 * the module, to the static provide method, which rejects a null result with a
 * NullPointerException. No WakeUpModule is kept, so every get builds one unless the component
 * scopes the binding.
 */
package app.di;

import app.sleep.WakeUpModule;
import app.tracking.timing.TimeController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Factory for the WakeUpModule, needing only a TimeController.
 */
public final class WakeUpModuleFactory implements Factory<WakeUpModule> {
  private final SdkComponentModule module;

  /**
   * Holds the TimeController provider despite its name.
   */
  private final Provider<TimeController> receiverProvider;

  private WakeUpModuleFactory(SdkComponentModule module, Provider<TimeController> receiverProvider) {
    this.module = module;
    this.receiverProvider = receiverProvider;
  }

  @Override
  public WakeUpModule get() {
    // TimeController resolved per call from receiverProvider.
    return provideWakeUpModule(module, receiverProvider.get());
  }

  public static WakeUpModuleFactory create(SdkComponentModule module,
      Provider<TimeController> receiverProvider) {
    return new WakeUpModuleFactory(module, receiverProvider);
  }

  /**
   * Builds a WakeUpModule through createMotionEventProcessor; a null result
   * throws.
   */
  public static WakeUpModule provideWakeUpModule(SdkComponentModule instance,
      TimeController timeController) {
    return Preconditions.checkNotNullFromProvides(instance.createMotionEventProcessor(timeController));
  }
}
