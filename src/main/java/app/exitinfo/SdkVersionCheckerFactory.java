/*
 * Supplies SdkVersionChecker objects through Dagger's Factory interface: get() delegates to
 * createChecker(), which builds a new checker on each call.
 */
package app.exitinfo;

import dagger.internal.Factory;

/**
 * Provides an instance of {@link SdkVersionChecker}
 */
public final class SdkVersionCheckerFactory implements Factory<SdkVersionChecker> {
    @Override
    public SdkVersionChecker get() {
        return createChecker();
    }

    public static SdkVersionCheckerFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static SdkVersionChecker createChecker() {
        return new SdkVersionChecker();
    }

    /**
     * The holder delays creating the shared factory until getInstance() first reads it.
     */
    private static abstract class InstanceHolder {
        static final SdkVersionCheckerFactory INSTANCE = new SdkVersionCheckerFactory();
    }
}
