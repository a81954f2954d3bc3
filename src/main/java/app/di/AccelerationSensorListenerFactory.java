/*
 * Provides AccelerationSensorListener by calling createAccelerationSensorEventProcessor on a
 * SdkComponentModule instance with a SensorManager, a Throttle, an EventDispatcher and a
 * TimeController. create() stores the module and the four providers. get() resolves the providers
 * and hands everything to provideAccelerationSensorListener, which calls the module and rejects a
 * null result. Each get() calls the module method again, so whether listeners are shared depends
 * on that method and on the bindings.
 */
package app.di;

import android.hardware.SensorManager;

import app.sensor.AccelerationSensorListener;
import app.tracking.session.Throttle;
import app.tracking.timing.TimeController;
import events.EventDispatcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Factory for the acceleration sensor listener; four dependencies are resolved on every get.
 */
public final class AccelerationSensorListenerFactory implements Factory<AccelerationSensorListener> {
  /**
   * A module instance, not a provider: the same object is reused on every get(), and its method
   * does the actual building.
   */
  private final SdkComponentModule module;

  /**
   * Supplies the SensorManager, the first argument to the module method.
   */
  private final Provider<SensorManager> sensorManagerProvider;

  /**
   * Field names here do not match their types: this one supplies a Throttle, settingsProvider an
   * EventDispatcher, receiverProvider a TimeController.
   */
  private final Provider<Throttle> sensorSourceProvider;

  private final Provider<EventDispatcher> settingsProvider;

  private final Provider<TimeController> receiverProvider;

  private AccelerationSensorListenerFactory(SdkComponentModule module,
      Provider<SensorManager> sensorManagerProvider, Provider<Throttle> sensorSourceProvider,
      Provider<EventDispatcher> settingsProvider, Provider<TimeController> receiverProvider) {
    // Stored as given; the module is not called until get().
    this.module = module;
    this.sensorManagerProvider = sensorManagerProvider;
    this.sensorSourceProvider = sensorSourceProvider;
    this.settingsProvider = settingsProvider;
    this.receiverProvider = receiverProvider;
  }

  @Override
  public AccelerationSensorListener get() {
    // All four providers are queried on each call, in declaration order.
    return provideAccelerationSensorListener(module, sensorManagerProvider.get(), sensorSourceProvider.get(), settingsProvider.get(), receiverProvider.get());
  }

  public static AccelerationSensorListenerFactory create(SdkComponentModule module,
      Provider<SensorManager> sensorManagerProvider, Provider<Throttle> sensorSourceProvider,
      Provider<EventDispatcher> settingsProvider, Provider<TimeController> receiverProvider) {
    return new AccelerationSensorListenerFactory(module, sensorManagerProvider, sensorSourceProvider, settingsProvider, receiverProvider);
  }

  /**
   * Argument order to createAccelerationSensorEventProcessor must stay sensor manager, throttle, dispatcher, time
   * controller; the result is null-checked before return.
   */
  public static AccelerationSensorListener provideAccelerationSensorListener(SdkComponentModule instance,
      SensorManager sensorManager, Throttle throttle, EventDispatcher eventDispatcher,
      TimeController timeController) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, instead
    // of passing null on to the caller.
    return Preconditions.checkNotNullFromProvides(instance.createAccelerationSensorEventProcessor(sensorManager, throttle, eventDispatcher, timeController));
  }
}
