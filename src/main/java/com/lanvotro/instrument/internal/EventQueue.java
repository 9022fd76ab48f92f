package com.lanvotro.instrument.internal;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The session's outgoing events: each one is stamped, queued and sent in a batch with the session data.
 */
public final class EventQueue {
    private final ConfigSource source;
    private final PropertyList pending = new PropertyList();

    EventQueue(ConfigSource source) {
        this.source = source;
    }

    final void add(PropertyMap event) {
        event.put("ts", source.getCore().getClock().now());
        synchronized (pending) {
            pending.add(event.seal());
        }
        flush();
    }

    /** Sends what is queued (and the session, with its identity) to the endpoint. */
    public final void flush() {
        final PropertyList batch = new PropertyList();
        synchronized (pending) {
            batch.addAll(pending);
            pending.clear();
        }
        try {
            final SdkConfig config = source.getConfig();
            final JSONObject body = source.getJsonFactory().batch(config, source.getSession(),
                    source.getUserIdentity(), source.getRequestTracker().next(), batch);
            final Network network = source.getNetwork();
            TaskRunner.runInBackground(() -> network.post(config.getEndpoint(), body));
        } catch (JSONException e) {
            Log.e("QM Native SDK", "batch not built", e);
        }
    }
}
