package com.melrotra.apps.cliente.autenticacion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.MessageHandler;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The web layer's side of the real Capacitor bridge on the Robolectric host, for the tests and the launcher: reports a
 * WebView to the host, initializes WorkManager as the manifest's InitializationProvider would (this host starts no
 * provider; the process named as the app's own, else WorkManager schedules nothing), starts a BridgeActivity, posts plugin calls through the `androidBridge` interface as the web
 * layer does, and keeps every script the bridge sends back (results and events). Tests that use it add
 * {@code @Config(shadows = BridgeHarness.RecordingWebView.class)}.
 */
public final class BridgeHarness {

    private static final String RESULT_PREFIX = "window.Capacitor.fromNative(";

    /** Keeps every script the bridge evaluates in the WebView. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> SCRIPTS = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            SCRIPTS.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    private final ActivityController<? extends BridgeActivity> controller;
    private final AtomicInteger callbackIds = new AtomicInteger();

    private BridgeHarness(ActivityController<? extends BridgeActivity> controller) {
        this.controller = controller;
    }

    public static BridgeHarness start(Class<? extends BridgeActivity> activityClass) {
        RecordingWebView.SCRIPTS.clear();
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.packageName = "com.google.android.webview";
        webViewPackage.versionName = "120.0.0.0";
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        WorkManager.initialize(RuntimeEnvironment.getApplication(),
                new Configuration.Builder().setDefaultProcessName(Application.getProcessName()).build());
        BridgeHarness harness = new BridgeHarness(Robolectric.buildActivity(activityClass).setup());
        harness.idle(200);
        return harness;
    }

    public BridgeActivity activity() {
        return controller.get();
    }

    public ActivityController<? extends BridgeActivity> controller() {
        return controller;
    }

    /** Posts a call as the web layer does and returns its callback id. */
    public String post(String pluginId, String methodName, JSONObject options) {
        String callbackId = String.valueOf(callbackIds.incrementAndGet());
        try {
            JSONObject message = new JSONObject()
                    .put("type", "message")
                    .put("callbackId", callbackId)
                    .put("pluginId", pluginId)
                    .put("methodName", methodName)
                    .put("options", options == null ? new JSONObject() : options);
            MessageHandler handler = (MessageHandler) shadowOf(activity().getBridge().getWebView())
                    .getJavascriptInterface("androidBridge");
            handler.postMessage(message.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return callbackId;
    }

    /** Posts a call and waits (up to timeoutMs) for its answer; null when none came. */
    public JSONObject call(String pluginId, String methodName, JSONObject options, long timeoutMs) {
        String callbackId = post(pluginId, methodName, options);
        long end = System.currentTimeMillis() + timeoutMs;
        JSONObject result;
        while ((result = result(callbackId)) == null && System.currentTimeMillis() < end) {
            idle(20);
        }
        return result;
    }

    public JSONObject call(String pluginId, String methodName, JSONObject options) {
        return call(pluginId, methodName, options, 5000);
    }

    /** The answer sent back for a callback id, if any arrived yet. */
    public JSONObject result(String callbackId) {
        for (JSONObject message : results()) {
            if (callbackId.equals(message.optString("callbackId"))) {
                return message;
            }
        }
        return null;
    }

    /** Every fromNative message (plugin results and listener events) sent back so far. */
    public List<JSONObject> results() {
        List<JSONObject> results = new ArrayList<>();
        for (String script : RecordingWebView.SCRIPTS) {
            if (script.startsWith(RESULT_PREFIX)) {
                try {
                    results.add(new JSONObject(script.substring(RESULT_PREFIX.length(), script.lastIndexOf(')'))));
                } catch (JSONException e) {
                    throw new IllegalStateException(script, e);
                }
            }
        }
        return results;
    }

    /** Every script the bridge evaluated so far (results, events, triggered JS events). */
    public List<String> scripts() {
        return new ArrayList<>(RecordingWebView.SCRIPTS);
    }

    /** Lets the plugins' threads run for a while and runs what they post to the main thread. */
    public void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
