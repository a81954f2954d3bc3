/*
 * Gives the graph TrackerSettings from ServiceModule.createTrackerSettings. get passes the stored
 * module to the static provide method, which other code can also call directly, and a null
 * settings object is stopped there with a NullPointerException. Each call asks the module afresh;
 * this class caches nothing.
 */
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
   * Yields TrackerSettings from createTrackerSettings; null throws.
   */
  public static TrackerSettings provideTrackerSettings(ServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createTrackerSettings());
  }

  @Override
  public TrackerSettings get() {
    return provideTrackerSettings(module);
  }

  public static TrackerSettingsFactory create(ServiceModule module) {
    return new TrackerSettingsFactory(module);
  }
}
