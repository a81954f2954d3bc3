/*
 * Gives the graph a SyncApi built by ServiceModule.createSyncApi from a TrackerDatabaseProvider
 * and a DispatcherProvider. get pulls both from their providers on each call and passes them
 * through the static provide method, which refuses a null SyncApi with a NullPointerException.
 * Nothing is cached, so reuse depends on how the component scopes this binding.
 */
package app.di;

import app.database.TrackerDatabaseProvider;
import app.tracking.sync.SyncApi;
import dispatchers.DispatcherProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Factory for SyncApi built over the database and dispatchers.
 */
public final class SyncApiFactory implements Factory<SyncApi> {
  private final ServiceModule module;

  /**
   * settingsProvider supplies the TrackerDatabaseProvider and receiverProvider the
   * DispatcherProvider, despite their names.
   */
  private final Provider<TrackerDatabaseProvider> settingsProvider;

  private final Provider<DispatcherProvider> receiverProvider;

  private SyncApiFactory(ServiceModule module,
      Provider<TrackerDatabaseProvider> settingsProvider,
      Provider<DispatcherProvider> receiverProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.receiverProvider = receiverProvider;
  }

  @Override
  public SyncApi get() {
    // Java evaluates the arguments left to right, so the database provider is resolved before the
    // dispatcher provider. If either get throws, createSyncApi is never called.
    return provideSyncApi(module, settingsProvider.get(), receiverProvider.get());
  }

  public static SyncApiFactory create(ServiceModule module,
      Provider<TrackerDatabaseProvider> settingsProvider,
      Provider<DispatcherProvider> receiverProvider) {
    return new SyncApiFactory(module, settingsProvider, receiverProvider);
  }

  /**
   * Returns a SyncApi from createSyncApi; database first,
   * dispatchers second, and null results throw.
   */
  public static SyncApi provideSyncApi(ServiceModule instance,
      TrackerDatabaseProvider trackerDatabaseProvider,
      DispatcherProvider dispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(instance.createSyncApi(trackerDatabaseProvider, dispatcherProvider));
  }
}
