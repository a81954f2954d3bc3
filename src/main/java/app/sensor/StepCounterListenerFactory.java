/*
 * Connects StepCounterListener to dependency injection. create() captures six typed providers
 * without calling them; get() resolves them and hands the results to newInstance(), the only place
 * that calls the listener constructor. A change to that constructor's parameters therefore needs
 * matching edits in the fields, the private constructor, create(), get() and newInstance().
 */
package app.sensor;

import android.hardware.SensorManager;

import dagger.internal.Factory;
import dagger.internal.Provider;
import app.device.PowerStatus;
import app.exitinfo.SdkVersionChecker;
import app.tracking.events.EventBus2;
import app.sleep.WakeUpModule;
import app.tracking.timing.TimeController;

/**
 * Factory for StepCounterListener; every get() builds a new listener around the system
 * SensorManager and five other dependencies.
 */
public final class StepCounterListenerFactory implements Factory<StepCounterListener> {
  /**
   * Each provider field has its own generic type, and generics are invariant, so assigning a
   * provider to the wrong field fails to compile.
   */
  private final Provider<SensorManager> sensorManagerProvider;

  private final Provider<TimeController> timeControllerProvider;

  private final Provider<WakeUpModule> wakeUpModuleProvider;

  private final Provider<PowerStatus> powerStatusProvider;

  private final Provider<SdkVersionChecker> sdkVersionCheckerProvider;

  private final Provider<EventBus2> eventBus2Provider;

  /**
   * Private constructor; provider order mirrors the StepCounterListener constructor arguments.
   */
  private StepCounterListenerFactory(Provider<SensorManager> sensorManagerProvider,
      Provider<TimeController> timeControllerProvider,
      Provider<WakeUpModule> wakeUpModuleProvider, Provider<PowerStatus> powerStatusProvider,
      Provider<SdkVersionChecker> sdkVersionCheckerProvider,
      Provider<EventBus2> eventBus2Provider) {
    this.sensorManagerProvider = sensorManagerProvider;
    this.timeControllerProvider = timeControllerProvider;
    this.wakeUpModuleProvider = wakeUpModuleProvider;
    this.powerStatusProvider = powerStatusProvider;
    this.sdkVersionCheckerProvider = sdkVersionCheckerProvider;
    this.eventBus2Provider = eventBus2Provider;
  }

  /**
   * Each call resolves all six providers in declaration order before constructing the listener.
   */
  @Override
  public StepCounterListener get() {
    // Arguments are evaluated left to right, so if, say, powerStatusProvider throws, the
    // SensorManager, TimeController and WakeUpModule have already been obtained but no listener is
    // built.
    return newInstance(sensorManagerProvider.get(), timeControllerProvider.get(),
        wakeUpModuleProvider.get(), powerStatusProvider.get(), sdkVersionCheckerProvider.get(),
        eventBus2Provider.get());
  }

  /**
   * Static creation point that defers every dependency lookup until get().
   */
  public static StepCounterListenerFactory create(Provider<SensorManager> sensorManagerProvider,
      Provider<TimeController> timeControllerProvider,
      Provider<WakeUpModule> wakeUpModuleProvider, Provider<PowerStatus> powerStatusProvider,
      Provider<SdkVersionChecker> sdkVersionCheckerProvider,
      Provider<EventBus2> eventBus2Provider) {
    // Null providers are stored as given; one only fails with a NullPointerException when get()
    // calls it.
    return new StepCounterListenerFactory(sensorManagerProvider, timeControllerProvider, wakeUpModuleProvider,
        powerStatusProvider, sdkVersionCheckerProvider, eventBus2Provider);
  }

  /**
   * Builds the listener directly from resolved instances in constructor argument order.
   */
  public static StepCounterListener newInstance(SensorManager sensorManager,
      TimeController timeController, WakeUpModule wakeUpModule, PowerStatus powerStatus,
      SdkVersionChecker sdkVersionChecker, EventBus2 eventBus2) {
    // Bypasses the providers entirely, so a caller can pass instances it already holds.
    return new StepCounterListener(sensorManager, timeController, wakeUpModule, powerStatus,
        sdkVersionChecker, eventBus2);
  }
}
