package app.di;

import app.storage.SyncPolicy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Depends only on the module.
 */
public final class AppStateFactory implements Factory<SyncPolicy> {
  private final ServiceModule module;

  private AppStateFactory(ServiceModule module) {
    this.module = module;
  }

  /**
   * Named provideAppState but returns the SyncPolicy from createSyncPolicy; null throws.
   */
  public static SyncPolicy provideAppState(ServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createSyncPolicy());
  }

  @Override
  public SyncPolicy get() {
    return provideAppState(module);
  }

  public static AppStateFactory create(ServiceModule module) {
    return new AppStateFactory(module);
  }
}
