/*
 * Gives the graph TrackingInfo built by ServiceModule.createTrackingInfo from the Application, a
 * PackageManager, an SdkVersionChecker, the TrackerSettings and an IdGenerator. get resolves the
 * five providers left to right in that order and passes the results, with the module, to the
 * static provide method. That method throws a NullPointerException if the module returns null.
 * Nothing is cached, so any sharing of the dependencies or of the result comes from the
 * component's scoping.
 */
package app.di;

import android.app.Application;
import android.content.pm.PackageManager;

import app.exitinfo.SdkVersionChecker;
import app.tracking.info.IdGenerator;
import app.tracking.info.TrackingInfo;
import app.tracking.settings.TrackerSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Factory for TrackingInfo with five dependencies, each resolved freshly on every get.
 */
public final class TrackingInfoFactory implements Factory<TrackingInfo> {
  private final ServiceModule module;

  private final Provider<Application> applicationProvider;

  /**
   * The PackageManager comes through its own provider rather than being read off the Application
   * here, so it follows whatever binding the graph gives it.
   */
  private final Provider<PackageManager> packageManagerProvider;

  private final Provider<SdkVersionChecker> settingsProvider;

  /**
   * receiverProvider supplies TrackerSettings, settingsProvider the SdkVersionChecker,
   * scheduleSourceProvider the IdGenerator; names do not match types.
   */
  private final Provider<TrackerSettings> receiverProvider;

  private final Provider<IdGenerator> scheduleSourceProvider;

  /**
   * Only stores the providers; none is resolved until get, so constructing the factory cannot
   * trigger the module or any dependency.
   */
  private TrackingInfoFactory(ServiceModule module, Provider<Application> applicationProvider,
      Provider<PackageManager> packageManagerProvider,
      Provider<SdkVersionChecker> settingsProvider, Provider<TrackerSettings> receiverProvider,
      Provider<IdGenerator> scheduleSourceProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.packageManagerProvider = packageManagerProvider;
    this.settingsProvider = settingsProvider;
    this.receiverProvider = receiverProvider;
    this.scheduleSourceProvider = scheduleSourceProvider;
  }

  @Override
  public TrackingInfo get() {
    // Providers are queried in the same order as the module's parameters.
    return provideTrackingInfo(module, applicationProvider.get(), packageManagerProvider.get(), settingsProvider.get(), receiverProvider.get(), scheduleSourceProvider.get());
  }

  public static TrackingInfoFactory create(ServiceModule module,
      Provider<Application> applicationProvider,
      Provider<PackageManager> packageManagerProvider,
      Provider<SdkVersionChecker> settingsProvider, Provider<TrackerSettings> receiverProvider,
      Provider<IdGenerator> scheduleSourceProvider) {
    return new TrackingInfoFactory(module, applicationProvider, packageManagerProvider, settingsProvider, receiverProvider, scheduleSourceProvider);
  }

  /**
   * Returns TrackingInfo from createTrackingInfo; argument order must
   * match the module signature, and a null result throws.
   */
  public static TrackingInfo provideTrackingInfo(ServiceModule instance, Application application,
      PackageManager packageManager, SdkVersionChecker sdkVersionChecker, TrackerSettings trackerSettings,
      IdGenerator idGenerator) {
    // Every parameter has a distinct type, so passing them in the wrong order to
    // createTrackingInfo fails to compile instead of silently swapping values.
    return Preconditions.checkNotNullFromProvides(instance.createTrackingInfo(application, packageManager, sdkVersionChecker, trackerSettings, idGenerator));
  }
}
