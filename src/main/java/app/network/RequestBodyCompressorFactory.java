/*
 * Supplies RequestBodyCompressor instances: create() and get() each construct a new compressor
 * with no arguments, while getInstance() returns the single shared factory held by the nested
 * holder class.
 */
package app.network;

import dagger.internal.Factory;

/**
 * A factory for {@link RequestBodyCompressor} objects.
 */
public final class RequestBodyCompressorFactory implements Factory<RequestBodyCompressor> {

    /**
     * The holder class defers creating the shared factory until getInstance is first called; class
     * initialization makes that creation happen once.
     */
    private abstract static class HOLDER {
        static final RequestBodyCompressorFactory INSTANCE = new RequestBodyCompressorFactory();
    }

    public static RequestBodyCompressorFactory getInstance() {
        return HOLDER.INSTANCE;
    }

    /**
     * Static and argument-free, so callers without a factory instance get the same result as
     * get().
     */
    public static RequestBodyCompressor create() {
        return new RequestBodyCompressor();
    }

    @Override
    public RequestBodyCompressor get() {
        // Each call builds a new compressor; the factory itself holds no state.
        return create();
    }
}
