/*
 * Supplies a Play services GeofencingClient built by SdkComponentModule.provideGeofencingClient
 * from the Application. create stores the module and an Application provider. get() pulls the
 * Application each time and passes it through the static provideGeofencingClient.
 */
package app.di;

import android.app.Application;

import com.google.android.gms.location.GeofencingClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GeofencingClientFactory implements Factory<GeofencingClient> {
  private final SdkComponentModule module;

  /**
   * Only read when get() runs, so the Application is resolved per request.
   */
  private final Provider<Application> applicationProvider;

  private GeofencingClientFactory(SdkComponentModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public GeofencingClient get() {
    return provideGeofencingClient(module, applicationProvider.get());
  }

  public static GeofencingClientFactory create(SdkComponentModule module,
      Provider<Application> applicationProvider) {
    return new GeofencingClientFactory(module, applicationProvider);
  }

  /**
   * Null from the module throws NullPointerException.
   */
  public static GeofencingClient provideGeofencingClient(SdkComponentModule instance,
      Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideGeofencingClient(application));
  }
}
