/*
 * Dependency-free Dagger factory: getInstance hands out one shared factory, while get() and
 * newSession each construct a new Throttle.
 */
package app.tracking.session;

import dagger.internal.Factory;

/**
 * Hands out a fresh Throttle per get(); nothing is cached apart from the factory itself.
 */
public final class ThrottleFactory implements Factory<Throttle> {
    public static ThrottleFactory getInstance() {
        // Lazy holder creates the singleton on first use.
        return Holder.instance;
    }

    public static Throttle newSession() {
        return new Throttle();
    }

    @Override
    public Throttle get() {
        return newSession();
    }

    /**
     * JVM class initialisation runs once and is thread-safe, so concurrent first calls still share
     * one instance.
     */
    private static abstract class Holder {
        static final ThrottleFactory instance = new ThrottleFactory();
    }
}
