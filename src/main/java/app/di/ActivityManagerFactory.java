/*
 * Supplies an ActivityManager by passing an Application, taken from a provider, to
 * SystemServiceModule.provideActivityManager. create only stores the module and provider. Each
 * get() looks up the Application and hands both to the static provideActivityManager.
 */
package app.di;

import android.app.ActivityManager;
import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ActivityManagerFactory implements Factory<ActivityManager> {
  private final SystemServiceModule module;

  /**
   * Read only inside get(), never in the constructor or create, so the Application is looked up at
   * each request.
   */
  private final Provider<Application> applicationProvider;

  private ActivityManagerFactory(SystemServiceModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ActivityManager get() {
    return provideActivityManager(module, applicationProvider.get());
  }

  public static ActivityManagerFactory create(SystemServiceModule module,
      Provider<Application> applicationProvider) {
    return new ActivityManagerFactory(module, applicationProvider);
  }

  /**
   * Static so that code holding a module and an Application can get the value without a factory; a
   * null from the module throws NullPointerException.
   */
  public static ActivityManager provideActivityManager(SystemServiceModule instance,
      Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideActivityManager(application));
  }
}
