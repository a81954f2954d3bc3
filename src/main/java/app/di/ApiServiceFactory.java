/*
 * Supplies ApiService by calling NetworkModule.createApiService on every get(); the factory holds
 * the module instance and no providers.
 */
package app.di;

import app.network.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Depends only on the network module.
 */
public final class ApiServiceFactory implements Factory<ApiService> {
  /**
   * The same module object is used for every call, so whether the service is shared depends on
   * createApiService.
   */
  private final NetworkModule module;

  private ApiServiceFactory(NetworkModule module) {
    this.module = module;
  }

  /**
   * Returns the ApiService from createApiService; null throws.
   */
  public static ApiService provideApiService(NetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createApiService());
  }

  @Override
  public ApiService get() {
    return provideApiService(module);
  }

  public static ApiServiceFactory create(NetworkModule module) {
    return new ApiServiceFactory(module);
  }
}
