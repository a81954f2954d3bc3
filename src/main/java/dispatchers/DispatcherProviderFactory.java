/*
 * Gives dependency injection a factory in which the factory object is a single shared instance,
 * while each get builds a new DispatcherProvider.
 */
package dispatchers;

import dagger.internal.Factory;

public final class DispatcherProviderFactory implements Factory<DispatcherProvider> {

    /**
     * The holder class is initialized on the first call, which creates the one factory instance at
     * that point.
     */
    public static DispatcherProviderFactory getInstance() {
        return SingletonHolder.instance;
    }

    public static DispatcherProvider create() {
        return new DispatcherProvider();
    }

    @Override
    public DispatcherProvider get() {
        return create();
    }

    private abstract static class SingletonHolder {
        static final DispatcherProviderFactory instance = new DispatcherProviderFactory();
    }
}
