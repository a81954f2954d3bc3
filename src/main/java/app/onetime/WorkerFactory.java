package app.onetime;

import androidx.work.WorkManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Factory for ServiceStartScheduler; each get() wraps the provided WorkManager in a new scheduler.
 */
public final class WorkerFactory implements Factory<ServiceStartScheduler> {
  private final Provider<WorkManager> workManagerProvider;

  private WorkerFactory(Provider<WorkManager> workManagerProvider) {
    this.workManagerProvider = workManagerProvider;
  }

  @Override
  public ServiceStartScheduler get() {
    return newInstance(workManagerProvider.get());
  }

  public static WorkerFactory create(Provider<WorkManager> workManagerProvider) {
    return new WorkerFactory(workManagerProvider);
  }

  public static ServiceStartScheduler newInstance(WorkManager workManager) {
    return new ServiceStartScheduler(workManager);
  }
}
