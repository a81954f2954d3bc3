/*
 * Supplies a RoomDatabase.Builder from ServiceModule.createDatabaseBuilder, given the Application
 * from an injected provider. create stores the module and provider. Each get() fetches the
 * Application and calls the static provideRoomDatabaseBuilder.
 */
package app.di;

import android.app.Application;

import androidx.room.RoomDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class RoomDatabaseBuilderFactory implements Factory<RoomDatabase.Builder> {
  private final ServiceModule module;

  /**
   * Resolved at each get(), so the factory never holds an Application itself.
   */
  private final Provider<Application> applicationProvider;

  private RoomDatabaseBuilderFactory(ServiceModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  /**
   * Uses the raw Builder type, so the database class being built is not fixed by this factory's
   * type. Each call asks the module for a builder again.
   */
  @Override
  public RoomDatabase.Builder get() {
    return provideRoomDatabaseBuilder(module, applicationProvider.get());
  }

  public static RoomDatabaseBuilderFactory create(ServiceModule module,
      Provider<Application> applicationProvider) {
    return new RoomDatabaseBuilderFactory(module, applicationProvider);
  }

  /**
   * Returns the Room builder, not a built database; building happens where TrackerDatabaseProviderFactory's
   * consumer uses it. A null builder throws.
   */
  public static RoomDatabase.Builder provideRoomDatabaseBuilder(ServiceModule instance,
      Application application) {
    return Preconditions.checkNotNullFromProvides(instance.createDatabaseBuilder(application));
  }
}
