/*
 * Supplies a SensorManager through SystemServiceModule.provideSensorManager, passing the
 * Application from a provider. The module and provider are stored by create. Each get() resolves
 * the Application and calls the static provideSensorManager.
 */
package app.di;

import android.app.Application;
import android.hardware.SensorManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class SensorManagerFactory implements Factory<SensorManager> {
  private final SystemServiceModule module;

  /**
   * Deferred to get(), so the factory can be constructed before the Application is requested.
   */
  private final Provider<Application> applicationProvider;

  private SensorManagerFactory(SystemServiceModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SensorManager get() {
    return provideSensorManager(module, applicationProvider.get());
  }

  public static SensorManagerFactory create(SystemServiceModule module,
      Provider<Application> applicationProvider) {
    return new SensorManagerFactory(module, applicationProvider);
  }

  /**
   * Null from the module throws NullPointerException.
   */
  public static SensorManager provideSensorManager(SystemServiceModule instance,
      Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideSensorManager(application));
  }
}
