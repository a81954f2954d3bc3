/*
 * Connects DeepSleepScheduler to dependency injection with a single WorkManager dependency:
 * create() captures the provider without calling it, and get() resolves it and delegates to
 * newInstance(), the same path a caller holding a WorkManager can use directly.
 */
package app.onetime;

import androidx.work.WorkManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Factory for DeepSleepScheduler; each get() wraps whatever WorkManager the provider returns in a
 * new scheduler.
 */
public final class DeepSleepSchedulerFactory implements Factory<DeepSleepScheduler> {
  private final Provider<WorkManager> workManagerProvider;

  private DeepSleepSchedulerFactory(Provider<WorkManager> workManagerProvider) {
    this.workManagerProvider = workManagerProvider;
  }

  @Override
  public DeepSleepScheduler get() {
    return newInstance(workManagerProvider.get());
  }

  public static DeepSleepSchedulerFactory create(Provider<WorkManager> workManagerProvider) {
    return new DeepSleepSchedulerFactory(workManagerProvider);
  }

  /**
   * Static and stateless, so the scheduler can be built without a factory instance.
   */
  public static DeepSleepScheduler newInstance(WorkManager workManager) {
    return new DeepSleepScheduler(workManager);
  }
}
