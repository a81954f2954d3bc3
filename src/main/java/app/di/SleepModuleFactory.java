/*
 * Builds a SleepModule for the graph. get resolves a TimeController and TrackerSettings from their
 * providers and hands them, with the SdkComponentModule, to the static provide method, which calls
 * createSleepDetectionEventProcessor. No result is cached, so each get builds again through the
 * module, and a null from the module ends in a NullPointerException.
 */
package app.di;

import app.sleep.SleepModule;
import app.tracking.settings.TrackerSettings;
import app.tracking.timing.TimeController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Unscoped factory producing a SleepModule from timing and settings.
 */
public final class SleepModuleFactory implements Factory<SleepModule> {
  private final SdkComponentModule module;

  /**
   * receiverProvider supplies the TimeController and settingsProvider the TrackerSettings despite
   * their names.
   */
  private final Provider<TimeController> receiverProvider;

  private final Provider<TrackerSettings> settingsProvider;

  private SleepModuleFactory(SdkComponentModule module,
      Provider<TimeController> receiverProvider, Provider<TrackerSettings> settingsProvider) {
    this.module = module;
    this.receiverProvider = receiverProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public SleepModule get() {
    // The TimeController is resolved before the TrackerSettings, matching the argument order of
    // createSleepDetectionEventProcessor. Swapping the two providers would not compile, since
    // their types differ.
    return provideSleepModule(module, receiverProvider.get(), settingsProvider.get());
  }

  public static SleepModuleFactory create(SdkComponentModule module,
      Provider<TimeController> receiverProvider, Provider<TrackerSettings> settingsProvider) {
    return new SleepModuleFactory(module, receiverProvider, settingsProvider);
  }

  /**
   * The module's createSleepDetectionEventProcessor builds the SleepModule; null results throw
   * here.
   */
  public static SleepModule provideSleepModule(SdkComponentModule instance,
      TimeController timeController, TrackerSettings trackerSettings) {
    return Preconditions.checkNotNullFromProvides(instance.createSleepDetectionEventProcessor(timeController, trackerSettings));
  }
}
