package com.lanvotro.instrument.internal;

import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts the batches (JSON over HTTP) to the ingestion endpoint.
 */
public final class Network {
    private final ConfigSource source;

    Network(ConfigSource source) {
        this.source = source;
    }

    final int post(String endpoint, JSONObject body) {
        if (Strings.isEmpty(endpoint)) {
            Log.w("QM Native SDK", "no ingestion endpoint set: batch dropped");
            return -1;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(endpoint).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return connection.getResponseCode();
        } catch (Exception e) {
            Log.w("QM Native SDK", "batch not sent: " + e);
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
