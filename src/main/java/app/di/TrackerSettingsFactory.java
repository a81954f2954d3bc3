package app.di;

import app.tracking.settings.TrackerSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Depends only on the module.
 */
public final class TrackerSettingsFactory implements Factory<TrackerSettings> {
  private final ServiceModule module;

  private TrackerSettingsFactory(ServiceModule module) {
    this.module = module;
  }

  /**
   * Named provideDatabaseSource but yields TrackerSettings from createSession; null throws.
   */
  public static TrackerSettings provideDatabaseSource(ServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createSession());
  }

  @Override
  public TrackerSettings get() {
    return provideDatabaseSource(module);
  }

  public static TrackerSettingsFactory create(ServiceModule module) {
    return new TrackerSettingsFactory(module);
  }
}
