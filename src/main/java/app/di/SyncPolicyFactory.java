/*
 * Gives the graph a SyncPolicy by calling ServiceModule.createSyncPolicy on every get, through a
 * static provide method that callers holding only a module can also use. A null policy from the
 * module becomes a NullPointerException instead of reaching the graph.
 */
package app.di;

import app.storage.SyncPolicy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Depends only on the module.
 */
public final class SyncPolicyFactory implements Factory<SyncPolicy> {
  private final ServiceModule module;

  private SyncPolicyFactory(ServiceModule module) {
    this.module = module;
  }

  /**
   * Returns the SyncPolicy from createSyncPolicy; null throws.
   */
  public static SyncPolicy provideSyncPolicy(ServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createSyncPolicy());
  }

  @Override
  public SyncPolicy get() {
    return provideSyncPolicy(module);
  }

  public static SyncPolicyFactory create(ServiceModule module) {
    return new SyncPolicyFactory(module);
  }
}
