/*
 * Connects ServiceStartScheduler to dependency injection with a single WorkManager dependency:
 * create() captures the provider without calling it, and get() resolves it and delegates to
 * newInstance(), the same path a caller holding a WorkManager can use directly.
 */
package app.onetime;

import androidx.work.WorkManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Factory for ServiceStartScheduler; each get() wraps the provided WorkManager in a new scheduler.
 */
public final class ServiceStartSchedulerFactory implements Factory<ServiceStartScheduler> {
  private final Provider<WorkManager> workManagerProvider;

  private ServiceStartSchedulerFactory(Provider<WorkManager> workManagerProvider) {
    this.workManagerProvider = workManagerProvider;
  }

  @Override
  public ServiceStartScheduler get() {
    return newInstance(workManagerProvider.get());
  }

  public static ServiceStartSchedulerFactory create(Provider<WorkManager> workManagerProvider) {
    return new ServiceStartSchedulerFactory(workManagerProvider);
  }

  /**
   * Static and stateless, so the scheduler can be built without a factory instance.
   */
  public static ServiceStartScheduler newInstance(WorkManager workManager) {
    return new ServiceStartScheduler(workManager);
  }
}
