package com.lanvotro.instrument.internal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * A recording session: its id, start, app key and device, and the masking switches it runs with.
 */
public final class Features {
    public static boolean maskAll;
    public static boolean defaultMasking;
    public static boolean defaultMaskingOff;

    private final JSONObject data;

    Features(String appKey, RequestTracker request, ViewMaskRules maskRules, ConfigSource source)
            throws JSONException {
        SdkConfig config = source.getConfig();
        maskAll = config.maskAll;
        defaultMasking = config.defaultMasking;
        defaultMaskingOff = !config.defaultMasking;
        request.reset();
        data = new JSONObject()
                .put("id", UUID.randomUUID().toString())
                .put("app_key", appKey)
                .put("start", source.getCore().getClock().now())
                .put("device", source.getCore().getDevice().toJson());
    }

    final JSONObject toJson() {
        return data;
    }
}
