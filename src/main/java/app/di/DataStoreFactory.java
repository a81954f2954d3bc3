package app.di;

import app.flow.FlowFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Depends only on the module.
 */
public final class DataStoreFactory implements Factory<FlowFactory> {
  private final SdkComponentModule module;

  private DataStoreFactory(SdkComponentModule module) {
    this.module = module;
  }

  /**
   * Calls createDefaultSettings and returns a FlowFactory; the null check rejects a missing
   * result.
   */
  public static FlowFactory provideDataStore(SdkComponentModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createDefaultSettings());
  }

  @Override
  public FlowFactory get() {
    return provideDataStore(module);
  }

  public static DataStoreFactory create(SdkComponentModule module) {
    return new DataStoreFactory(module);
  }
}
