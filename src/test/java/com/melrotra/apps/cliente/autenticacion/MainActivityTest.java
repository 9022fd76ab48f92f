package com.melrotra.apps.cliente.autenticacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talbetro.vddocumentcapture.PictureCameraShadow;
import com.talbetro.vddocumentcapture.VDDocumentCapture;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import carrier.CarrierApiServer;

/** The app as its web layer uses it: MainActivity on the real Capacitor bridge, each plugin called through it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {BridgeHarness.RecordingWebView.class, PictureCameraShadow.class})
public class MainActivityTest {

    private CarrierApiServer carrier;
    private BridgeHarness app;

    @Before
    public void setUp() throws Exception {
        carrier = CarrierApiServer.start(0, "stubs/carrier/carrier-api-data.json");
        System.setProperty("carrier.api.root", carrier.baseUrl());
        app = BridgeHarness.start(MainActivity.class);
    }

    @After
    public void tearDown() {
        VDDocumentCapture.stop(app.activity());
        carrier.stop();
    }

    private static JSONObject options(Object... keysAndValues) throws Exception {
        JSONObject options = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            options.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return options;
    }

    @Test
    public void everyRegisteredPluginAnswersAndEchoEchoes() throws Exception {
        assertTrue(app.call("BraretoConsumptionWidget", "getTokens", null).getBoolean("success"));
        assertTrue(app.call("FirebaseAnalytics", "getAppInstanceId", null).getBoolean("success"));
        assertTrue(app.call("CapacitorShortcuts", "setDynamicShortcuts", options("items", new JSONArray())).getBoolean("success"));
        assertTrue(app.call("BraretoLanvoTro", "stop", null).getBoolean("success"));
        JSONObject echo = app.call("BraretoZenratroDocuments", "echo", options("value", "hola"));
        assertEquals("hola", echo.getJSONObject("data").getString("value"));
    }

    @Test
    public void tokensAreSetReadAndUnset() throws Exception {
        JSONObject tokens = options("tokenData", options("token", "token-1001", "refreshToken", "refresh-1001",
                "tokenExpiration", "2099-12-31T00:00:00Z"), "config", options("consumerId", "app", "consumerVersion", "2.0.0"));
        assertTrue(app.call("BraretoConsumptionWidget", "setTokens", tokens).getBoolean("success"));

        JSONObject stored = app.call("BraretoConsumptionWidget", "getTokens", null).getJSONObject("data");
        assertEquals("refresh-1001", stored.getJSONObject("tokenData").getString("refreshToken"));
        assertEquals("2.0.0", stored.getJSONObject("config").getString("consumerVersion"));

        assertTrue(app.call("BraretoConsumptionWidget", "unsetToken", null).getBoolean("success"));
        JSONObject after = app.call("BraretoConsumptionWidget", "getTokens", null).getJSONObject("data");
        assertTrue(after.getJSONObject("tokenData").optString("token").isEmpty());
    }

    @Test
    public void productListIsFetchedWithATokenRefreshThatReachesTheWebLayer() throws Exception {
        app.call("BraretoConsumptionWidget", "setTokens", options("token", "token-unknown",
                "refreshToken", "refresh-1001", "tokenExpiration", "2099-12-31T00:00:00Z"));
        String listener = app.post("BraretoConsumptionWidget", "addListener", options("eventName", "widgetTokensUpdated"));

        JSONObject products = options("products", new JSONArray().put(options("idProducto", 501, "idCrm", "1001", "alias", "Mi linea")));
        assertTrue(app.call("BraretoConsumptionWidget", "setProductList", products, 20000).getBoolean("success"));

        String stored = PreferenceManager.getDefaultSharedPreferences(app.activity()).getAll().toString();
        assertTrue(stored, stored.contains("Tarifa 10GB"));
        JSONObject event = app.result(listener);
        assertNotNull(event);
        String newToken = event.getJSONObject("data").getJSONObject("tokenData").getString("token");
        assertFalse(newToken.isEmpty() || newToken.equals("token-unknown"));

        JSONObject rejected = app.call("BraretoConsumptionWidget", "setProductList", null);
        assertFalse(rejected.getBoolean("success"));
    }

    @Test
    public void configureStoresTheLook() throws Exception {
        JSONObject look = options("appVersion", "2.1.0", "aliasColor", "#FF0000", "invertedProgressBars", "true",
                "literals", options("seeMore", "Ver detalle"));
        assertTrue(app.call("BraretoConsumptionWidget", "configure", look).getBoolean("success"));

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app.activity());
        assertEquals("Ver detalle", preferences.getString("SEE_MORE", null));
        assertEquals(0xFFFF0000, preferences.getInt("aliasColor", 0));
        assertTrue(preferences.getBoolean("INVERTED_PROGRESS_BARS", false));
    }

    @Test
    public void shortcutsAreSetALaunchFromOneReachesTheWebLayerAndABadItemIsRejected() throws Exception {
        JSONObject item = options("id", "consumo", "shortLabel", "Consumo", "longLabel", "Mi consumo", "data", "/consumo",
                "icon", options("type", "Resource", "name", "abc_ic_ab_back_material"));
        assertTrue(app.call("CapacitorShortcuts", "setDynamicShortcuts", options("items", new JSONArray().put(item)))
                .getBoolean("success"));
        List<ShortcutInfo> shortcuts = app.activity().getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals("Mi consumo", shortcuts.get(0).getLongLabel().toString());

        String listener = app.post("CapacitorShortcuts", "addListener", options("eventName", "onShortcut"));
        app.controller().newIntent(new Intent(shortcuts.get(0).getIntent()));
        app.idle(100);
        assertEquals("/consumo", app.result(listener).getJSONObject("data").getString("data"));

        JSONObject bad = options("id", "x", "shortLabel", "X", "icon", options("type", "Svg", "name", "x"));
        assertFalse(app.call("CapacitorShortcuts", "setDynamicShortcuts", options("items", new JSONArray().put(bad)))
                .getBoolean("success"));
    }

    @Test
    public void analyticsCallsReachFirebase() throws Exception {
        app.call("FirebaseAnalytics", "setUserId", options("userId", "cliente-7"));
        app.call("FirebaseAnalytics", "logEvent", options("name", "login", "params", options("method", "dni")));
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app.activity());
        assertEquals("cliente-7", analytics.getUserId());
        assertTrue(analytics.getEvents().contains("login"));
    }

    /** An identity card: light, with dark lines of text. */
    private static Bitmap card() {
        Bitmap card = Bitmap.createBitmap(428, 270, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(Color.rgb(210, 205, 190));
        Paint ink = new Paint();
        ink.setColor(Color.rgb(60, 60, 70));
        for (int line = 0; line < 5; line++) {
            canvas.drawRect(160, 50 + line * 35, 400, 62 + line * 35, ink);
        }
        return card;
    }

    @Test
    public void documentCaptureSendsEachImageToTheWebLayerAndResolvesWhenItEnds() throws Exception {
        DocumentCamera camera = DocumentCamera.install(RuntimeEnvironment.getApplication(), card());
        String capture = app.post("BraretoZenratroDocuments", "startCapturing",
                options("show_document", "NO", "infoAlertShow", "NO"));
        app.idle(50);
        assertTrue(VDDocumentCapture.isStarted());
        assertFalse(app.call("BraretoZenratroDocuments", "startCapturing", null).getBoolean("success"));

        long end = System.currentTimeMillis() + 60000;
        while (app.result(capture) == null && System.currentTimeMillis() < end) {
            camera.serve();
            app.idle(20);
        }
        assertTrue(app.result(capture).getBoolean("success"));
        List<JSONObject> captured = new ArrayList<>();
        String prefix = "window.Capacitor.triggerEvent(\"document-captured\", \"window\", ";
        for (String script : app.scripts()) {
            if (script.startsWith(prefix)) {
                captured.add(new JSONObject(script.substring(prefix.length(), script.lastIndexOf(')'))));
            }
        }
        assertEquals(2, captured.size());
        assertEquals("VD_OBVERSE_WITHOUT_FLASH", captured.get(0).getString("captureType"));
        assertEquals("VD_REVERSE_WITHOUT_FLASH", captured.get(1).getString("captureType"));
        byte[] jpeg = Base64.decode(captured.get(1).getString("data"), Base64.DEFAULT);
        assertNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
        assertFalse(VDDocumentCapture.isStarted());
    }

    @Test
    public void sdkAnswersFromItsConfigurationAndResourcesDatabase() throws Exception {
        assertTrue(VDDocumentCapture.getConfigurationKeys(app.activity()).contains("showdocument"));
        Map<String, List<String>> documents = VDDocumentCapture.getCountryDocuments(app.activity());
        assertTrue(documents.toString(), documents.get("ES").containsAll(List.of("ES_IDCard_2006", "ES_IDCard_2015")));
        assertFalse(VDDocumentCapture.getVersion().isEmpty());
        assertFalse(VDDocumentCapture.isStarted());
    }
}
