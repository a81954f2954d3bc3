/*
 * Produces a Play services FusedLocationProviderClient through SdkComponentModule, giving it the
 * Application from an injected provider. get() resolves the Application at call time and passes it
 * to the static method. That method calls the module's provideFusedLocationClient, whose name
 * differs slightly from this provider method's.
 */
package app.di;

import android.app.Application;

import com.google.android.gms.location.FusedLocationProviderClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class FusedLocationProviderClientFactory implements
    Factory<FusedLocationProviderClient> {
  private final SdkComponentModule module;

  /**
   * Queried on each get(), never held as a resolved Application.
   */
  private final Provider<Application> applicationProvider;

  private FusedLocationProviderClientFactory(SdkComponentModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public FusedLocationProviderClient get() {
    return provideFusedLocationProviderClient(module, applicationProvider.get());
  }

  public static FusedLocationProviderClientFactory create(SdkComponentModule module,
      Provider<Application> applicationProvider) {
    return new FusedLocationProviderClientFactory(module, applicationProvider);
  }

  /**
   * A null client from the module throws NullPointerException here.
   */
  public static FusedLocationProviderClient provideFusedLocationProviderClient(
      SdkComponentModule instance, Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideFusedLocationClient(application));
  }
}
