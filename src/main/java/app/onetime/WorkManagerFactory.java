package app.onetime;

import androidx.work.WorkManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Factory for DeepSleepScheduler; each get() wraps whatever WorkManager the provider returns in a
 * new scheduler.
 */
public final class WorkManagerFactory implements Factory<DeepSleepScheduler> {
  private final Provider<WorkManager> workManagerProvider;

  private WorkManagerFactory(Provider<WorkManager> workManagerProvider) {
    this.workManagerProvider = workManagerProvider;
  }

  @Override
  public DeepSleepScheduler get() {
    return newInstance(workManagerProvider.get());
  }

  public static WorkManagerFactory create(Provider<WorkManager> workManagerProvider) {
    return new WorkManagerFactory(workManagerProvider);
  }

  public static DeepSleepScheduler newInstance(WorkManager workManager) {
    return new DeepSleepScheduler(workManager);
  }
}
