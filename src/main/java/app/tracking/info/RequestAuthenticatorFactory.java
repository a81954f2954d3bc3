/*
 * Dagger factory for RequestAuthenticator with five untyped providers. create passes them to the
 * constructor by position, and get() resolves and casts each one and calls newInstance, which
 * forwards them to the RequestAuthenticator constructor in the same order.
 */
package app.tracking.info;

import app.format.JwtDecoder;
import app.onetime.TransmitterScheduler;
import app.tracking.settings.TrackerSettings;
import dagger.internal.Factory;
import dagger.internal.Provider;

import json.JsonConverter;

/**
 * Assembles a RequestAuthenticator from five raw providers, which are resolved again on every get().
 */
public final class RequestAuthenticatorFactory implements Factory<RequestAuthenticator> {
    /**
     * Raw providers; each one's type is fixed only by its cast in get().
     */
    private final Provider jsonConverter;
    private final Provider jwtDecoder;
    private final Provider trackerSettings;
    private final Provider transmitterScheduler;
    private final Provider trackingInfo;

    /**
     * Argument order is jsonConverter, jwtDecoder, trackingInfo, trackerSettings,
     * transmitterScheduler. This differs from the field declaration order, so keep create()
     * callers in line with these assignments.
     */
    private RequestAuthenticatorFactory(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5) {
        this.jsonConverter = provider;
        this.jwtDecoder = provider2;
        this.trackingInfo = provider3;
        this.trackerSettings = provider4;
        this.transmitterScheduler = provider5;
    }

    @Override
    public RequestAuthenticator get() {
        // Each cast assumes the matching provider position. A swapped provider compiles but throws
        // ClassCastException here.
        return newInstance((JsonConverter) this.jsonConverter.get(), (JwtDecoder) this.jwtDecoder.get(), (TrackingInfo) this.trackingInfo.get(), (TrackerSettings) this.trackerSettings.get(), (TransmitterScheduler) this.transmitterScheduler.get());
    }

    /**
     * Example: create(json, jwt, info, settings, scheduler) lines up with the casts, while passing
     * settings third and info fourth compiles and then fails at the first get().
     */
    public static RequestAuthenticatorFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5) {
        return new RequestAuthenticatorFactory(provider, provider2, provider3, provider4, provider5);
    }

    /**
     * Typed entry point: here the compiler checks the argument order, which it cannot do for
     * create.
     */
    public static RequestAuthenticator newInstance(JsonConverter jsonConverter, JwtDecoder jwtDecoder, TrackingInfo trackingInfo, TrackerSettings trackerSettings, TransmitterScheduler transmitterScheduler) {
        return new RequestAuthenticator(jsonConverter, jwtDecoder, trackingInfo, trackerSettings, transmitterScheduler);
    }
}
