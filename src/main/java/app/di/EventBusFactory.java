/*
 * Provides a greenrobot EventBus from ServiceModule.provideEventBus. get() and the static
 * provideEventBus share one path, which throws NullPointerException if the module returns null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.greenrobot.eventbus.EventBus;

public final class EventBusFactory implements Factory<EventBus> {
  private final ServiceModule module;

  private EventBusFactory(ServiceModule module) {
    this.module = module;
  }

  public static EventBus provideEventBus(ServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideEventBus());
  }

  /**
   * Whether subscribers share one bus depends on what the module returns per call, since this
   * factory stores none.
   */
  @Override
  public EventBus get() {
    return provideEventBus(module);
  }

  public static EventBusFactory create(ServiceModule module) {
    return new EventBusFactory(module);
  }
}
