/*
 * Supplies a PendingIntent made by PendingIntentFactory.createActivityTransitionIntent from an
 * Application and an SdkVersionChecker. Both come from providers at each get(), so no intent is
 * kept between calls. PendingServiceIntentFactory also yields a PendingIntent from the same module
 * type but calls createGeofenceIntent instead. The two differ only in which module method runs.
 */
package app.di;

import android.app.Application;
import android.app.PendingIntent;

import app.exitinfo.SdkVersionChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class PendingReceiverIntentFactory implements Factory<PendingIntent> {
  private final PendingIntentFactory module;

  private final Provider<Application> applicationProvider;

  /**
   * Despite the field name, this supplies an SdkVersionChecker, passed unchanged to the module
   * method.
   */
  private final Provider<SdkVersionChecker> settingsProvider;

  private PendingReceiverIntentFactory(PendingIntentFactory module,
      Provider<Application> applicationProvider, Provider<SdkVersionChecker> settingsProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public PendingIntent get() {
    // Arguments are evaluated left to right, so the Application is fetched before the
    // SdkVersionChecker on every call.
    return providePendingReceiverIntent(module, applicationProvider.get(), settingsProvider.get());
  }

  public static PendingReceiverIntentFactory create(PendingIntentFactory module,
      Provider<Application> applicationProvider, Provider<SdkVersionChecker> settingsProvider) {
    return new PendingReceiverIntentFactory(module, applicationProvider, settingsProvider);
  }

  /**
   * Throws NullPointerException if the module returns no intent.
   */
  public static PendingIntent providePendingReceiverIntent(PendingIntentFactory instance,
      Application application, SdkVersionChecker sdkVersionChecker) {
    return Preconditions.checkNotNullFromProvides(instance.createActivityTransitionIntent(application, sdkVersionChecker));
  }
}
