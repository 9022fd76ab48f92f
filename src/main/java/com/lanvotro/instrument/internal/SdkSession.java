/*
 * Pairs one core with its config and lifecycle, and adds a Features session once startSession runs
 * plus an Identity created on first request. Shutdown stops the core but leaves the session and
 * identity in place.
 */
package com.lanvotro.instrument.internal;

import org.json.JSONException;

public final class SdkSession {
    private final SdkCore core;
    private final SdkConfig config;
    private final Lifecycle lifecycle;

    public SdkSession(SdkCore core, SdkConfig config, Lifecycle lifecycle) {
        this.core = core;
        this.config = config;
        this.lifecycle = lifecycle;
    }

    private Features session;
    private Identity identity;


    public final void shutdown() {
        core.shutdown();
    }

    /**
     * Each call creates a new Features and replaces any earlier session.
     */
    public final void startSession(String appKey, RequestTracker request, ViewMaskRules maskRules, ConfigSource source) throws JSONException {
        session = new Features(appKey, request, maskRules, source);
    }


    public final SdkCore getCore() {
        return core;
    }

    public final boolean hasSession() {
        return session != null;
    }

    public final Features getSession() {
        return session;
    }

    /**
     * Double-checked under this object's lock, so concurrent first calls share one identity.
     */
    public final Identity getIdentity() {
        if (identity == null) {
            synchronized (this) {
                if (identity == null) {
                    identity = new Identity();
                }
            }
        }

        return identity;
    }

    public final SdkConfig getConfig() {
        return config;
    }

    public final Lifecycle getLifecycle() {
        return lifecycle;
    }
}
