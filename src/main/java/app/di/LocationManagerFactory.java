/*
 * Supplies a LocationManager by handing an Application from a provider to
 * SystemServiceModule.provideLocationManager. create stores both. Each get() resolves the
 * Application and calls the static provideLocationManager.
 */
package app.di;

import android.app.Application;
import android.location.LocationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class LocationManagerFactory implements Factory<LocationManager> {
  private final SystemServiceModule module;

  /**
   * Deferred until get(), so constructing the factory does not touch the Application.
   */
  private final Provider<Application> applicationProvider;

  private LocationManagerFactory(SystemServiceModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public LocationManager get() {
    return provideLocationManager(module, applicationProvider.get());
  }

  public static LocationManagerFactory create(SystemServiceModule module,
      Provider<Application> applicationProvider) {
    return new LocationManagerFactory(module, applicationProvider);
  }

  /**
   * Throws NullPointerException when the module returns null.
   */
  public static LocationManager provideLocationManager(SystemServiceModule instance,
      Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideLocationManager(application));
  }
}
