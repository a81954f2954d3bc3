/*
 * Supplies a NotificationManager by calling SystemServiceModule.provideNotificationManager with
 * the Application from an injected provider. The module and provider are fixed at create. Each
 * get() fetches the Application again before calling the static method.
 */
package app.di;

import android.app.Application;
import android.app.NotificationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NotificationManagerFactory implements Factory<NotificationManager> {
  private final SystemServiceModule module;

  /**
   * Resolved per get(), so the factory holds only the provider, never an Application instance.
   */
  private final Provider<Application> applicationProvider;

  private NotificationManagerFactory(SystemServiceModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public NotificationManager get() {
    return provideNotificationManager(module, applicationProvider.get());
  }

  public static NotificationManagerFactory create(SystemServiceModule module,
      Provider<Application> applicationProvider) {
    return new NotificationManagerFactory(module, applicationProvider);
  }

  /**
   * Null from the module throws NullPointerException instead of reaching callers.
   */
  public static NotificationManager provideNotificationManager(SystemServiceModule instance,
      Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationManager(application));
  }
}
