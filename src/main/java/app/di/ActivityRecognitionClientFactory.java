/*
 * Produces a Play services ActivityRecognitionClient from SdkComponentModule, using the
 * Application given by an injected provider. get() fetches the Application each time and calls the
 * static provideActivityRecognitionClient. No client is cached here, so every call goes back to
 * the module.
 */
package app.di;

import android.app.Application;

import com.google.android.gms.location.ActivityRecognitionClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ActivityRecognitionClientFactory implements
    Factory<ActivityRecognitionClient> {
  private final SdkComponentModule module;

  /**
   * Asked on each get(); the factory keeps no Application of its own.
   */
  private final Provider<Application> applicationProvider;

  private ActivityRecognitionClientFactory(SdkComponentModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ActivityRecognitionClient get() {
    return provideActivityRecognitionClient(module, applicationProvider.get());
  }

  public static ActivityRecognitionClientFactory create(SdkComponentModule module,
      Provider<Application> applicationProvider) {
    return new ActivityRecognitionClientFactory(module, applicationProvider);
  }

  /**
   * Throws NullPointerException when the module returns null, rather than letting null reach an
   * injected field.
   */
  public static ActivityRecognitionClient provideActivityRecognitionClient(SdkComponentModule instance,
      Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideActivityRecognitionClient(application));
  }
}
