/*
 * Provides a FlowFactory, not a data store type, from SdkComponentModule.createFlowFactory, with
 * no provider dependencies. create keeps the module and get() forwards to the static method.
 */
package app.di;

import app.flow.FlowFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataStoreFactory implements Factory<FlowFactory> {
  private final SdkComponentModule module;

  private DataStoreFactory(SdkComponentModule module) {
    this.module = module;
  }

  /**
   * Calls createFlowFactory and returns a FlowFactory; the null check rejects a missing
   * result.
   */
  public static FlowFactory provideFlowFactory(SdkComponentModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createFlowFactory());
  }

  /**
   * Nothing is cached; each call asks the module again, so any sharing depends on the module.
   */
  @Override
  public FlowFactory get() {
    return provideFlowFactory(module);
  }

  public static DataStoreFactory create(SdkComponentModule module) {
    return new DataStoreFactory(module);
  }
}
