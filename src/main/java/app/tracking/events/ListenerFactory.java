/*
 * A Dagger factory whose single shared instance, created lazily through the holder class, returns
 * a new EventBus2 on every get call.
 */
package app.tracking.events;

import dagger.internal.Factory;

public final class ListenerFactory implements Factory<EventBus2> {
    public static ListenerFactory getInstance() {
        return Holder.instance;
    }

    public static EventBus2 newListener() {
        return new EventBus2();
    }

    @Override
    public EventBus2 get() {
        return newListener();
    }

    private static abstract class Holder {
        static final ListenerFactory instance = new ListenerFactory();
    }
}
