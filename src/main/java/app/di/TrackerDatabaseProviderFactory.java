/*
 * Gives the graph the TrackerDatabaseProvider by passing an Application, a Room database builder
 * and a SessionKeyStore to ServiceModule.createTrackerDatabase. get resolves all three providers
 * on every call, left to right, and hands them with the module to the static provide method. That
 * method turns a null result into a NullPointerException. The factory caches nothing, so repeated
 * get calls ask the module for a new database provider unless the component scopes the binding.
 */
package app.di;

import android.app.Application;

import androidx.room.RoomDatabase.Builder;

import app.database.TrackerDatabaseProvider;
import sessionkey.SessionKeyStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Factory for the database provider; each get fetches a fresh builder from its provider unless
 * that binding is scoped.
 */
public final class TrackerDatabaseProviderFactory implements Factory<TrackerDatabaseProvider> {
  private final ServiceModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<Builder> builderProvider;

  /**
   * Named settingsProvider but supplies the SessionKeyStore handed to the database.
   */
  private final Provider<SessionKeyStore> settingsProvider;

  /**
   * Only stores the four providers and calls none of them, so building the factory touches no
   * database, builder or key store. Those are first reached when get runs.
   */
  private TrackerDatabaseProviderFactory(ServiceModule module, Provider<Application> applicationProvider,
      Provider<Builder> builderProvider, Provider<SessionKeyStore> settingsProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.builderProvider = builderProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public TrackerDatabaseProvider get() {
    return provideTrackerDatabaseProvider(module, applicationProvider.get(), builderProvider.get(), settingsProvider.get());
  }

  public static TrackerDatabaseProviderFactory create(ServiceModule module,
      Provider<Application> applicationProvider, Provider<Builder> builderProvider,
      Provider<SessionKeyStore> settingsProvider) {
    return new TrackerDatabaseProviderFactory(module, applicationProvider, builderProvider, settingsProvider);
  }

  /**
   * Takes the Room builder from RoomDatabaseBuilderFactory plus the key store; argument order
   * matches createTrackerDatabase and a null result throws.
   */
  public static TrackerDatabaseProvider provideTrackerDatabaseProvider(ServiceModule instance,
      Application application, Builder builder, SessionKeyStore sessionKeyStore) {
    return Preconditions.checkNotNullFromProvides(instance.createTrackerDatabase(application, builder, sessionKeyStore));
  }
}
