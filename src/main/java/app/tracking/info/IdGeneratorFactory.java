/*
 * Dagger factory for IdGenerator with an untyped provider: create stores it, and get() casts its
 * value to TrackerSettings for newInstance.
 */
package app.tracking.info;

import app.tracking.settings.TrackerSettings;
import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Creates a new IdGenerator on each get(), from the TrackerSettings that the provider supplies.
 */
public final class IdGeneratorFactory implements Factory<IdGenerator> {
    /**
     * Raw Provider, so what it supplies is checked only by the cast in get().
     */
    private final Provider trackerSettings;

    private IdGeneratorFactory(Provider provider) {
        this.trackerSettings = provider;
    }

    @Override
    public IdGenerator get() {
        // Raw provider: a wrong type fails only here, with ClassCastException.
        return newInstance((TrackerSettings) this.trackerSettings.get());
    }

    public static IdGeneratorFactory create(Provider provider) {
        return new IdGeneratorFactory(provider);
    }

    /**
     * Builds directly from a TrackerSettings, with no provider and no cast.
     */
    public static IdGenerator newInstance(TrackerSettings trackerSettings) {
        return new IdGenerator(trackerSettings);
    }
}
