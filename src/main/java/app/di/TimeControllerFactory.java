/*
 * Gives the graph a TimeController from ServiceModule.createTimeController. get forwards the
 * stored module to the static provide method each time, so the factory keeps no controller. Any
 * sharing of one controller comes from how the component scopes this binding.
 */
package app.di;

import app.tracking.timing.TimeController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Depends only on the module.
 */
public final class TimeControllerFactory implements Factory<TimeController> {
  private final ServiceModule module;

  private TimeControllerFactory(ServiceModule module) {
    this.module = module;
  }

  /**
   * TimeController comes from createTimeController; null is rejected.
   */
  public static TimeController provideTimeController(ServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createTimeController());
  }

  @Override
  public TimeController get() {
    return provideTimeController(module);
  }

  public static TimeControllerFactory create(ServiceModule module) {
    return new TimeControllerFactory(module);
  }
}
