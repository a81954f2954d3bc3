/*
 * Builds BatteryInfoReader objects for dependency injection from four providers: the application,
 * power status, permission checker and tracker controller. Callers get the factory through
 * create(), which only stores the providers. get() then takes one value from each provider and
 * passes them to newInstance, which calls the reader constructor. newInstance can also be called
 * directly with resolved values, which skips the providers.
 */
package R;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Provider;
import app.device.PermissionChecker;
import app.device.PowerStatus;
import tracker.service.TrackerController;

/**
 * Dagger factory producing a new BatteryInfoReader on each get() call; it caches nothing itself,
 * so any sharing of instances is decided by the provider bindings passed in.
 */
public final class BatteryInfoReaderFactory implements Factory<BatteryInfoReader> {
  /**
   * The four providers are held in the same order as the reader constructor's parameters, and
   * get() relies on that order.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<PowerStatus> powerStatusProvider;

  private final Provider<PermissionChecker> permissionCheckerProvider;

  private final Provider<TrackerController> trackerControllerProvider;

  /**
   * Private so callers go through create(); the argument order here must match the order
   * newInstance passes to the BatteryInfoReader constructor.
   */
  private BatteryInfoReaderFactory(Provider<Application> applicationProvider,
      Provider<PowerStatus> powerStatusProvider,
      Provider<PermissionChecker> permissionCheckerProvider,
      Provider<TrackerController> trackerControllerProvider) {
    this.applicationProvider = applicationProvider;
    this.powerStatusProvider = powerStatusProvider;
    this.permissionCheckerProvider = permissionCheckerProvider;
    this.trackerControllerProvider = trackerControllerProvider;
  }

  /**
   * Each call resolves all four providers afresh, so scoping of the dependencies is controlled by
   * the providers, not by this factory.
   */
  @Override
  public BatteryInfoReader get() {
    // Java evaluates these arguments left to right, so if a later provider throws, the earlier
    // dependencies have already been built.
    return newInstance(applicationProvider.get(), powerStatusProvider.get(),
        permissionCheckerProvider.get(), trackerControllerProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get() runs.
   */
  public static BatteryInfoReaderFactory create(Provider<Application> applicationProvider,
      Provider<PowerStatus> powerStatusProvider,
      Provider<PermissionChecker> permissionCheckerProvider,
      Provider<TrackerController> trackerControllerProvider) {
    return new BatteryInfoReaderFactory(applicationProvider, powerStatusProvider, permissionCheckerProvider,
        trackerControllerProvider);
  }

  /**
   * Static path that lets generated components build the reader directly without holding a factory
   * instance.
   */
  public static BatteryInfoReader newInstance(Application application, PowerStatus powerStatus,
      PermissionChecker permissionChecker, TrackerController trackerController) {
    return new BatteryInfoReader(application, powerStatus, permissionChecker, trackerController);
  }
}
