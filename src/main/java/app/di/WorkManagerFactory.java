/*
 * Supplies a WorkManager by giving ServiceModule.provideWorkManager the Application from an
 * injected provider. create stores both. Each get() resolves the Application and delegates to the
 * static provideWorkManager.
 */
package app.di;

import android.app.Application;

import androidx.work.WorkManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class WorkManagerFactory implements Factory<WorkManager> {
  private final ServiceModule module;

  /**
   * Read at each get(), never cached as an Application.
   */
  private final Provider<Application> applicationProvider;

  private WorkManagerFactory(ServiceModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public WorkManager get() {
    return provideWorkManager(module, applicationProvider.get());
  }

  public static WorkManagerFactory create(ServiceModule module,
      Provider<Application> applicationProvider) {
    return new WorkManagerFactory(module, applicationProvider);
  }

  /**
   * Throws NullPointerException if the module returns null; whether one WorkManager is shared
   * depends on the module.
   */
  public static WorkManager provideWorkManager(ServiceModule instance, Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideWorkManager(application));
  }
}
