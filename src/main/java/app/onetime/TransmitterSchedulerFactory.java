/*
 * Connects TransmitterScheduler to dependency injection with a single WorkManager dependency:
 * create() captures the provider without calling it, and get() resolves it and delegates to
 * newInstance(), the same path a caller holding a WorkManager can use directly.
 */
package app.onetime;

import androidx.work.WorkManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Factory for TransmitterScheduler; each get() wraps the provided WorkManager in a new scheduler.
 */
public final class TransmitterSchedulerFactory implements Factory<TransmitterScheduler> {
  private final Provider<WorkManager> workManagerProvider;

  private TransmitterSchedulerFactory(Provider<WorkManager> workManagerProvider) {
    this.workManagerProvider = workManagerProvider;
  }

  @Override
  public TransmitterScheduler get() {
    return newInstance(workManagerProvider.get());
  }

  public static TransmitterSchedulerFactory create(Provider<WorkManager> workManagerProvider) {
    return new TransmitterSchedulerFactory(workManagerProvider);
  }

  /**
   * Static and stateless, so the scheduler can be built without a factory instance.
   */
  public static TransmitterScheduler newInstance(WorkManager workManager) {
    return new TransmitterScheduler(workManager);
  }
}
