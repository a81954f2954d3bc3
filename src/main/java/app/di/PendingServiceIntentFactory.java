/*
 * Supplies a PendingIntent from PendingIntentFactory.createGeofenceIntent, using an Application
 * and an SdkVersionChecker taken from providers. get() resolves both each time and calls the
 * static providePendingServiceIntent. PendingReceiverIntentFactory builds its PendingIntent from
 * the same inputs but through createActivityTransitionIntent.
 */
package app.di;

import android.app.Application;
import android.app.PendingIntent;

import app.exitinfo.SdkVersionChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class PendingServiceIntentFactory implements Factory<PendingIntent> {
  private final PendingIntentFactory module;

  private final Provider<Application> applicationProvider;

  /**
   * Named for settings but typed as a provider of SdkVersionChecker, which the module receives as
   * is.
   */
  private final Provider<SdkVersionChecker> settingsProvider;

  private PendingServiceIntentFactory(PendingIntentFactory module,
      Provider<Application> applicationProvider, Provider<SdkVersionChecker> settingsProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public PendingIntent get() {
    // Both providers are queried on every call, Application first, then the SdkVersionChecker.
    return providePendingServiceIntent(module, applicationProvider.get(), settingsProvider.get());
  }

  public static PendingServiceIntentFactory create(PendingIntentFactory module,
      Provider<Application> applicationProvider, Provider<SdkVersionChecker> settingsProvider) {
    return new PendingServiceIntentFactory(module, applicationProvider, settingsProvider);
  }

  /**
   * A null intent from the module throws NullPointerException.
   */
  public static PendingIntent providePendingServiceIntent(PendingIntentFactory instance,
      Application application, SdkVersionChecker sdkVersionChecker) {
    return Preconditions.checkNotNullFromProvides(instance.createGeofenceIntent(application, sdkVersionChecker));
  }
}
