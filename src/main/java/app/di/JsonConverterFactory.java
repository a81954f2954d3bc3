/*
 * Gives the dependency graph a JsonConverter. get passes the stored ServiceModule to the static
 * provide method, which calls createJsonConverter each time. No converter is cached here, so any
 * reuse comes from the module or from how the component scopes this binding.
 */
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
   * Returns the JsonConverter from createJsonConverter; a null result throws.
   */
  public static JsonConverter provideJsonConverter(ServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createJsonConverter());
  }

  @Override
  public JsonConverter get() {
    return provideJsonConverter(module);
  }

  public static JsonConverterFactory create(ServiceModule module) {
    return new JsonConverterFactory(module);
  }
}
