package com.lanvotro.instrument.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanvotro.instrument.LanvoTro;

/**
 * The SDK's settings: subscription and uid from the Builder; the ingestion endpoint and the masking switches from the
 * application's manifest meta-data ({@code com.lanvotro.instrument.ENDPOINT}, {@code ...MASK_ALL},
 * {@code ...DEFAULT_MASKING}). The system property {@code lanvotro.endpoint}, when set, points a run at another endpoint.
 */
public final class SdkConfig {
    static final String PREFIX = "com.lanvotro.instrument.";

    private String subscription;
    private String uid;
    private String endpoint;
    boolean maskAll;
    boolean defaultMasking;

    final void load(Context context, LanvoTro.Builder builder) {
        subscription = builder.getSubscription();
        uid = builder.getUid();
        Bundle meta = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (Exception ignored) {
        }
        if (meta == null) {
            meta = new Bundle();
        }
        endpoint = System.getProperty("lanvotro.endpoint", meta.getString(PREFIX + "ENDPOINT"));
        maskAll = meta.getBoolean(PREFIX + "MASK_ALL", false);
        defaultMasking = meta.getBoolean(PREFIX + "DEFAULT_MASKING", false);
    }

    public final String getSubscription() {
        return subscription;
    }

    public final String getUid() {
        return uid;
    }

    public final String getEndpoint() {
        return endpoint;
    }
}
