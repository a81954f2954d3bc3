/*
 * Creates a BeaconScanBuilder from one TimeController: create() stores the provider, and get()
 * resolves it and calls newInstance.
 */
package app.beacon;

import dagger.internal.Factory;
import dagger.internal.Provider;
import app.tracking.timing.TimeController;

/**
 * Factory for BeaconScanBuilder; every get() builds a new builder around whatever TimeController
 * the provider yields.
 */
public final class BeaconScanBuilderFactory implements Factory<BeaconScanBuilder> {
  /**
   * Resolved again on every get(), so whether builders share a TimeController depends on this
   * provider's binding.
   */
  private final Provider<TimeController> timeControllerProvider;

  private BeaconScanBuilderFactory(Provider<TimeController> timeControllerProvider) {
    this.timeControllerProvider = timeControllerProvider;
  }

  @Override
  public BeaconScanBuilder get() {
    return newInstance(timeControllerProvider.get());
  }

  public static BeaconScanBuilderFactory create(Provider<TimeController> timeControllerProvider) {
    return new BeaconScanBuilderFactory(timeControllerProvider);
  }

  /**
   * Direct construction without providers, used when a component inlines the binding.
   */
  public static BeaconScanBuilder newInstance(TimeController timeController) {
    return new BeaconScanBuilder(timeController);
  }
}
