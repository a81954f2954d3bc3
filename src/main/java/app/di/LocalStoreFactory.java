/*
 * Gives the graph a LocalStore. get resolves the Application from its provider and passes it, with
 * the stored ServiceModule, to the static provide method. That method asks createLocalStore for
 * the store and turns a null result into a NullPointerException.
 */
package app.di;

import android.app.Application;

import app.storage.LocalStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Unscoped: each get asks the module again for a store.
 */
public final class LocalStoreFactory implements Factory<LocalStore> {
  private final ServiceModule module;

  private final Provider<Application> applicationProvider;

  private LocalStoreFactory(ServiceModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public LocalStore get() {
    // The Application is fetched from its provider on every call rather than held in a field, so
    // the factory never keeps an Application of its own.
    return provideLocalStore(module, applicationProvider.get());
  }

  public static LocalStoreFactory create(ServiceModule module,
      Provider<Application> applicationProvider) {
    return new LocalStoreFactory(module, applicationProvider);
  }

  /**
   * Returns a LocalStore built from the application; a null result
   * throws.
   */
  public static LocalStore provideLocalStore(ServiceModule instance, Application application) {
    return Preconditions.checkNotNullFromProvides(instance.createLocalStore(application));
  }
}
