/*
 * Supplies a ConnectivityManager by calling SystemServiceModule.provideConnectivityManager with an
 * Application drawn from a provider. The module and provider are stored once by create. Each get()
 * resolves the Application anew and routes through the static provideConnectivityManager.
 */
package app.di;

import android.app.Application;
import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ConnectivityManagerFactory implements Factory<ConnectivityManager> {
  private final SystemServiceModule module;

  /**
   * Not read until get(), so building the factory does not require the Application yet.
   */
  private final Provider<Application> applicationProvider;

  private ConnectivityManagerFactory(SystemServiceModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ConnectivityManager get() {
    return provideConnectivityManager(module, applicationProvider.get());
  }

  public static ConnectivityManagerFactory create(SystemServiceModule module,
      Provider<Application> applicationProvider) {
    return new ConnectivityManagerFactory(module, applicationProvider);
  }

  /**
   * Throws NullPointerException if the module yields null, so injected ConnectivityManager fields
   * are never null.
   */
  public static ConnectivityManager provideConnectivityManager(SystemServiceModule instance,
      Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideConnectivityManager(application));
  }
}
