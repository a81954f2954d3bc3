/*
 * Creates EventReporter from an EventDispatcher and a TimeController that are held as untyped
 * providers. get() casts each resolved value before passing both to newInstance.
 */
package app.debug;

import app.tracking.timing.TimeController;
import dagger.internal.Factory;
import dagger.internal.Provider;

import events.EventDispatcher;

/**
 * Builds a new EventReporter on each get(), passing in a fresh EventDispatcher and a fresh
 * TimeController from the providers.
 */
public final class EventReporterFactory implements Factory<EventReporter> {
    /**
     * Raw Provider, so get() needs a cast; a provider that yields another type raises
     * ClassCastException there.
     */
    private final Provider eventDispatcher;
    private final Provider timeController;

    /**
     * The first provider must yield an EventDispatcher and the second a TimeController. They are
     * raw, so a mismatch shows up only in get().
     */
    private EventReporterFactory(Provider provider, Provider provider2) {
        this.eventDispatcher = provider;
        this.timeController = provider2;
    }

    @Override
    public EventReporter get() {
        return newInstance((EventDispatcher) this.eventDispatcher.get(), (TimeController) this.timeController.get());
    }

    /**
     * Takes raw providers and stores them as given; the argument order decides which cast each
     * value gets.
     */
    public static EventReporterFactory create(Provider provider, Provider provider2) {
        return new EventReporterFactory(provider, provider2);
    }

    /**
     * Argument order here matches the EventReporter constructor.
     */
    public static EventReporter newInstance(EventDispatcher eventDispatcher, TimeController timeController) {
        return new EventReporter(eventDispatcher, timeController);
    }
}
