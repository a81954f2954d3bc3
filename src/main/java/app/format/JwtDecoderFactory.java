/*
 * Gives the graph a JwtDecoder. create stores an untyped provider, and get resolves it and casts
 * the result to JsonConverter before passing it to newInstance, which builds a new decoder each
 * time.
 */
package app.format;

import dagger.internal.Factory;
import dagger.internal.Provider;

import json.JsonConverter;

/**
 * Builds a new JwtDecoder on each get(), using the JsonConverter that the provider yields at that
 * moment.
 */
public final class JwtDecoderFactory implements Factory<JwtDecoder> {
    private final Provider jsonConverter;

    private JwtDecoderFactory(Provider provider) {
        this.jsonConverter = provider;
    }

    @Override
    public JwtDecoder get() {
        // The raw Provider is cast here, so a provider of the wrong type fails only at call time.
        return newInstance((JsonConverter) this.jsonConverter.get());
    }

    public static JwtDecoderFactory create(Provider provider) {
        return new JwtDecoderFactory(provider);
    }

    /**
     * Lets callers build a decoder directly, without going through a provider.
     */
    public static JwtDecoder newInstance(JsonConverter jsonConverter) {
        return new JwtDecoder(jsonConverter);
    }
}
