/*
 * Supplies the IntentFilter returned by PendingIntentFactory.createBatteryChangedFilter. Its
 * module is a PendingIntentFactory rather than one of the ...Module classes. get() runs the static
 * provideIntentFilter.
 */
package app.di;

import android.content.IntentFilter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IntentFilterFactory implements Factory<IntentFilter> {
  private final PendingIntentFactory module;

  private IntentFilterFactory(PendingIntentFactory module) {
    this.module = module;
  }

  public static IntentFilterFactory create(PendingIntentFactory module) {
    return new IntentFilterFactory(module);
  }

  @Override
  public IntentFilter get() {
    return provideIntentFilter(module);
  }

  /**
   * A null filter throws NullPointerException; each call builds a filter through the module again.
   */
  public static IntentFilter provideIntentFilter(PendingIntentFactory instance) {
    return Preconditions.checkNotNullFromProvides(instance.createBatteryChangedFilter());
  }
}
