/*
 * Gives a BootAppUpdateReceiver its single debugger field, taking the value from a Provider when
 * injectMembers is called on a receiver that already exists.
 */
package de.solvaren.tracker.internal.receivers;

import dagger.MembersInjector;
import dagger.internal.Provider;

import app.debug.EventReporter;

public final class BootAppUpdateReceiver_MembersInjector implements MembersInjector<BootAppUpdateReceiver> {
  private final Provider<EventReporter> debuggerProvider;

  private BootAppUpdateReceiver_MembersInjector(Provider<EventReporter> debuggerProvider) {
    this.debuggerProvider = debuggerProvider;
  }

  public static MembersInjector<BootAppUpdateReceiver> create(
      Provider<EventReporter> debuggerProvider) {
    return new BootAppUpdateReceiver_MembersInjector(debuggerProvider);
  }

  /**
   * Asks the provider again on every call and overwrites whatever the field held before.
   */
  @Override
  public void injectMembers(BootAppUpdateReceiver instance) {
    injectDebugger(instance, debuggerProvider.get());
  }

  /**
   * Writes the field directly, so a caller can also pass a value without going through a provider.
   */
  public static void injectDebugger(BootAppUpdateReceiver instance, EventReporter debugger) {
    instance.debugger = debugger;
  }
}
