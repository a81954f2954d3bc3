/*
 * Supplies ActivityResultReader instances with no inputs. create() hands out one shared factory
 * from a holder class, and each get() delegates to createHandler, which constructs a new reader.
 */
package app.activity;

import dagger.internal.Factory;

/**
 * Has no dependencies, so one shared factory instance serves everyone, while each get() still
 * returns a new reader.
 */
public final class ActivityResultReaderFactory implements Factory<ActivityResultReader> {

    @Override
    public ActivityResultReader get() {
        return createHandler();
    }

    /**
     * Always returns the same factory object.
     */
    public static ActivityResultReaderFactory create() {
        return ActivityResultReaderFactory.SingletonHolder.instance;
    }

    /**
     * Can be called without any factory object; get() is only a call to this method.
     */
    public static ActivityResultReader createHandler() {
        return new ActivityResultReader();
    }

    /**
     * The holder class is loaded on first access, which gives lazy, thread-safe creation of the
     * single factory without locking.
     */
    private static final class SingletonHolder {
        static final ActivityResultReaderFactory instance = new ActivityResultReaderFactory();
    }
}
