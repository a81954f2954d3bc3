package app.di;

import json.JsonConverter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Only the module is needed.
 */
public final class JsonConverterFactory implements Factory<JsonConverter> {
  private final ServiceModule module;

  private JsonConverterFactory(ServiceModule module) {
    this.module = module;
  }

  /**
   * Returns the JsonConverter from createScheduler despite both names; a null result throws.
   */
  public static JsonConverter provideSettingsSource(ServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createScheduler());
  }

  @Override
  public JsonConverter get() {
    return provideSettingsSource(module);
  }

  public static JsonConverterFactory create(ServiceModule module) {
    return new JsonConverterFactory(module);
  }
}
