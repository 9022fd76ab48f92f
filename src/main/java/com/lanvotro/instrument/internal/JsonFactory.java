package com.lanvotro.instrument.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the batches sent to the ingestion endpoint: subscription, uid, session, identity and events.
 */
public final class JsonFactory {
    final JSONObject batch(SdkConfig config, Features session, Identity identity, int sequence, PropertyList events)
            throws JSONException {
        return new JSONObject()
                .put("subscription", config.getSubscription())
                .put("uid", config.getUid())
                .put("seq", sequence)
                .put("session", session == null ? null : session.toJson())
                .put("identity", identity.toJson())
                .put("events", events.toJsonArray());
    }
}
