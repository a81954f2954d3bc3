package app.beacon;

import dagger.internal.Factory;
import dagger.internal.Provider;
import app.tracking.timing.TimeController;

/**
 * Factory for BeaconScanBuilder; every get() builds a new builder around whatever TimeController
 * the provider yields.
 */
public final class ProcessorFactory implements Factory<BeaconScanBuilder> {
  private final Provider<TimeController> timeControllerProvider;

  private ProcessorFactory(Provider<TimeController> timeControllerProvider) {
    this.timeControllerProvider = timeControllerProvider;
  }

  @Override
  public BeaconScanBuilder get() {
    return newInstance(timeControllerProvider.get());
  }

  public static ProcessorFactory create(Provider<TimeController> timeControllerProvider) {
    return new ProcessorFactory(timeControllerProvider);
  }

  /**
   * Direct construction without providers, used when a component inlines the binding.
   */
  public static BeaconScanBuilder newInstance(TimeController timeController) {
    return new BeaconScanBuilder(timeController);
  }
}
