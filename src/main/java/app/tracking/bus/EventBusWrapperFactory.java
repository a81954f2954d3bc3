/*
 * Dagger factory for EventBusWrapper with an untyped provider: create stores it, and get() casts
 * its value before calling newInstance.
 */
package app.tracking.bus;

import dagger.internal.Factory;
import dagger.internal.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Wraps whatever EventBus the provider returns at each get() in a new EventBusWrapper.
 */
public final class EventBusWrapperFactory implements Factory<EventBusWrapper> {
    /**
     * Raw Provider: the compiler cannot check that it yields an EventBus.
     */
    private final Provider eventBus;

    private EventBusWrapperFactory(Provider provider) {
        this.eventBus = provider;
    }

    @Override
    public EventBusWrapper get() {
        // Unchecked cast: the provider must yield org.greenrobot EventBus, or get() throws
        // ClassCastException.
        return newInstance((EventBus) this.eventBus.get());
    }

    public static EventBusWrapperFactory create(Provider provider) {
        return new EventBusWrapperFactory(provider);
    }

    /**
     * Skips the provider and the cast; the EventBus goes straight to the constructor.
     */
    public static EventBusWrapper newInstance(EventBus eventBus) {
        return new EventBusWrapper(eventBus);
    }
}
