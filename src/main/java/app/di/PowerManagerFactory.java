/*
 * Supplies a PowerManager by calling SystemServiceModule.providePowerManager with the Application
 * drawn from a provider. create records the module and provider. Each get() resolves the
 * Application and goes through the static providePowerManager.
 */
package app.di;

import android.app.Application;
import android.os.PowerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class PowerManagerFactory implements Factory<PowerManager> {
  private final SystemServiceModule module;

  /**
   * Only consulted inside get(), so the Application is looked up per request.
   */
  private final Provider<Application> applicationProvider;

  private PowerManagerFactory(SystemServiceModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PowerManager get() {
    return providePowerManager(module, applicationProvider.get());
  }

  public static PowerManagerFactory create(SystemServiceModule module,
      Provider<Application> applicationProvider) {
    return new PowerManagerFactory(module, applicationProvider);
  }

  /**
   * Throws NullPointerException if the module returns null.
   */
  public static PowerManager providePowerManager(SystemServiceModule instance,
      Application application) {
    return Preconditions.checkNotNullFromProvides(instance.providePowerManager(application));
  }
}
