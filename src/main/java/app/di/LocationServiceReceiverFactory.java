/*
 * Creates a LocationServiceReceiver via ServiceModule.createLocationServiceReceiver with no other
 * inputs. create wraps the module and get() delegates to the static method, which rejects null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.solvaren.tracker.internal.receivers.LocationServiceReceiver;

public final class LocationServiceReceiverFactory implements Factory<LocationServiceReceiver> {
  private final ServiceModule module;

  private LocationServiceReceiverFactory(ServiceModule module) {
    this.module = module;
  }

  public static LocationServiceReceiver provideLocationServiceReceiver(ServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createLocationServiceReceiver());
  }

  /**
   * No receiver is stored; each call reaches the module's create method, so reuse depends on the
   * module or outer scoping.
   */
  @Override
  public LocationServiceReceiver get() {
    return provideLocationServiceReceiver(module);
  }

  public static LocationServiceReceiverFactory create(ServiceModule module) {
    return new LocationServiceReceiverFactory(module);
  }
}
