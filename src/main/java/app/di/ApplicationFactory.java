/*
 * Gives out the Application held by ServiceModule. It needs no providers, unlike the factories
 * here that take a Provider<Application>.
 */
package app.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory<Application> {
  private final ServiceModule module;

  private ApplicationFactory(ServiceModule module) {
    this.module = module;
  }

  public static ApplicationFactory create(ServiceModule module) {
    return new ApplicationFactory(module);
  }

  @Override
  public Application get() {
    return provideApplication(module);
  }

  /**
   * A null from provideApplication throws NullPointerException instead of being injected.
   */
  public static Application provideApplication(ServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideApplication());
  }
}
