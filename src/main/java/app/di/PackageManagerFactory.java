/*
 * Supplies a PackageManager through SystemServiceModule.providePackageManager, feeding it the
 * Application from a provider. create stores the pair. Each get() resolves the Application and
 * delegates to the static providePackageManager.
 */
package app.di;

import android.app.Application;
import android.content.pm.PackageManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class PackageManagerFactory implements Factory<PackageManager> {
  private final SystemServiceModule module;

  /**
   * Read lazily in get() rather than at construction.
   */
  private final Provider<Application> applicationProvider;

  private PackageManagerFactory(SystemServiceModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PackageManager get() {
    return providePackageManager(module, applicationProvider.get());
  }

  public static PackageManagerFactory create(SystemServiceModule module,
      Provider<Application> applicationProvider) {
    return new PackageManagerFactory(module, applicationProvider);
  }

  /**
   * A null from the module throws NullPointerException.
   */
  public static PackageManager providePackageManager(SystemServiceModule instance,
      Application application) {
    return Preconditions.checkNotNullFromProvides(instance.providePackageManager(application));
  }
}
