/*
 * Supplies GeofencingEventParser instances to the dependency graph: get() and the static
 * newScanner() both build a new parser with no arguments, and getInstance() hands out one shared,
 * stateless factory.
 */
package app.geofence;

import dagger.internal.Factory;

/**
 * Factory for a dependency-free GeofencingEventParser; every get() returns a new parser.
 */
public final class GeofencingEventParserFactory implements Factory<GeofencingEventParser> {
  @Override
  public GeofencingEventParser get() {
    // Delegates to the static method, so injected and hand-built parsers are created the same way.
    return newScanner();
  }

  /**
   * The holder class delays creating the shared factory until first use, relying on JVM class
   * initialisation for thread safety.
   */
  public static GeofencingEventParserFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static GeofencingEventParser newScanner() {
    return new GeofencingEventParser();
  }

  private abstract static class InstanceHolder {
    static final GeofencingEventParserFactory INSTANCE = new GeofencingEventParserFactory();
  }
}
