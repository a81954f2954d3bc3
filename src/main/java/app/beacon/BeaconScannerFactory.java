/*
 * Assembles BeaconScanner from the application, an event dispatcher and reporter, a coroutine
 * timer, the permission checker, a BeaconScanBuilder, and the wake-up and sleep modules. create()
 * wraps the eight providers in a factory. get() resolves them in constructor order and forwards
 * the values to newInstance, which does the only construction. BeaconScanBuilder is itself a
 * provided dependency, so one get() call may also trigger building a builder through its own
 * provider.
 */
package app.beacon;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Provider;
import app.debug.EventReporter;
import app.device.PermissionChecker;
import events.EventDispatcher;
import app.sleep.SleepModule;
import app.sleep.WakeUpModule;
import app.timing.CoroutineTimer;

/**
 * Dagger factory wiring eight dependencies into BeaconScanner; each get() returns a new scanner
 * and pulls every provider once.
 */
public final class BeaconScannerFactory implements Factory<BeaconScanner> {
  private final Provider<Application> applicationProvider;

  private final Provider<EventDispatcher> eventDispatcherProvider;

  private final Provider<EventReporter> eventReporterProvider;

  private final Provider<CoroutineTimer> coroutineTimerProvider;

  private final Provider<PermissionChecker> permissionCheckerProvider;

  /**
   * Comes from its own binding, which BeaconScanBuilderFactory can serve; the scanner receives a
   * built object, not a provider.
   */
  private final Provider<BeaconScanBuilder> beaconScanBuilderProvider;

  /**
   * The wake-up and sleep modules fill the last two constructor arguments, in that order.
   */
  private final Provider<WakeUpModule> wakeUpModuleProvider;

  private final Provider<SleepModule> sleepModuleProvider;

  /**
   * The parameter order is positional and mirrors the BeaconScanner constructor; swapping two
   * providers of different types would fail to compile, but reordering is otherwise easy to get
   * wrong when editing by hand.
   */
  private BeaconScannerFactory(Provider<Application> applicationProvider,
      Provider<EventDispatcher> eventDispatcherProvider,
      Provider<EventReporter> eventReporterProvider,
      Provider<CoroutineTimer> coroutineTimerProvider,
      Provider<PermissionChecker> permissionCheckerProvider,
      Provider<BeaconScanBuilder> beaconScanBuilderProvider,
      Provider<WakeUpModule> wakeUpModuleProvider, Provider<SleepModule> sleepModuleProvider) {
    // Plain assignment: no provider is called while the factory is built, so a dependency that is
    // not ready yet causes no failure here.
    this.applicationProvider = applicationProvider;
    this.eventDispatcherProvider = eventDispatcherProvider;
    this.eventReporterProvider = eventReporterProvider;
    this.coroutineTimerProvider = coroutineTimerProvider;
    this.permissionCheckerProvider = permissionCheckerProvider;
    this.beaconScanBuilderProvider = beaconScanBuilderProvider;
    this.wakeUpModuleProvider = wakeUpModuleProvider;
    this.sleepModuleProvider = sleepModuleProvider;
  }

  /**
   * All providers are resolved eagerly on every call, including the nested BeaconScanBuilder
   * provider, so a scanner always gets its own builder unless that binding is scoped.
   */
  @Override
  public BeaconScanner get() {
    // The eight get() calls run left to right, so if a provider later in the list fails, the
    // earlier dependencies have already been built.
    return newInstance(applicationProvider.get(), eventDispatcherProvider.get(),
        eventReporterProvider.get(), coroutineTimerProvider.get(), permissionCheckerProvider.get(),
        beaconScanBuilderProvider.get(), wakeUpModuleProvider.get(), sleepModuleProvider.get());
  }

  /**
   * Static entry point for generated components; it only stores the providers, so no dependency is
   * created until get() runs.
   */
  public static BeaconScannerFactory create(Provider<Application> applicationProvider,
      Provider<EventDispatcher> eventDispatcherProvider,
      Provider<EventReporter> eventReporterProvider,
      Provider<CoroutineTimer> coroutineTimerProvider,
      Provider<PermissionChecker> permissionCheckerProvider,
      Provider<BeaconScanBuilder> beaconScanBuilderProvider,
      Provider<WakeUpModule> wakeUpModuleProvider, Provider<SleepModule> sleepModuleProvider) {
    return new BeaconScannerFactory(applicationProvider, eventDispatcherProvider, eventReporterProvider,
        coroutineTimerProvider, permissionCheckerProvider, beaconScanBuilderProvider,
        wakeUpModuleProvider, sleepModuleProvider);
  }

  /**
   * Builds a scanner from already resolved instances, bypassing the providers entirely.
   */
  public static BeaconScanner newInstance(Application application, EventDispatcher eventDispatcher,
      EventReporter eventReporter, CoroutineTimer coroutineTimer,
      PermissionChecker permissionChecker, BeaconScanBuilder beaconScanBuilder,
      WakeUpModule wakeUpModule, SleepModule sleepModule) {
    // Arguments pass through unchanged, and this method adds no null checks of its own.
    return new BeaconScanner(application, eventDispatcher, eventReporter, coroutineTimer,
        permissionChecker, beaconScanBuilder, wakeUpModule, sleepModule);
  }
}
