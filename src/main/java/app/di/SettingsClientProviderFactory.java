/*
 * Gives the graph a SettingsClientProvider by calling
 * SystemServiceModule.provideSettingsClientProvider through the static method of the same name.
 * get routes the stored module there on each call. The module method builds a new
 * SettingsClientProvider every time, so each get yields a distinct object unless the component
 * caches it.
 */
package app.di;

import app.device.SettingsClientProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Takes no dependencies besides the module.
 */
public final class SettingsClientProviderFactory implements Factory<SettingsClientProvider> {
  private final SystemServiceModule module;

  private SettingsClientProviderFactory(SystemServiceModule module) {
    this.module = module;
  }

  /**
   * Method name differs from the module method it calls; the result is a settings client provider,
   * null-checked before return.
   */
  public static SettingsClientProvider provideSettingsClientProvider(SystemServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSettingsClientProvider());
  }

  @Override
  public SettingsClientProvider get() {
    return provideSettingsClientProvider(module);
  }

  public static SettingsClientProviderFactory create(SystemServiceModule module) {
    return new SettingsClientProviderFactory(module);
  }
}
