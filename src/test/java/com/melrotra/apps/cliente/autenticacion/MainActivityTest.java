package com.melrotra.apps.cliente.autenticacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brareto.consumptionwidget.configuration.ConsumptionConfiguration;
import com.brareto.consumptionwidget.provider.KRTAppWidgetProvider;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talbetro.vddocumentcapture.CheckDocumentFragment;
import com.talbetro.vddocumentcapture.DocumentTutorialFragment;
import com.talbetro.vddocumentcapture.PictureCameraShadow;
import com.talbetro.vddocumentcapture.R;
import com.talbetro.vddocumentcapture.VDDocumentCapture;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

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

    /** Touches a control at its middle through its window, once it is seen to lie whole on it. */
    private void touch(View window, View control) {
        String name = control.getResources().getResourceEntryName(control.getId());
        int[] at = new int[2];
        control.getLocationInWindow(at);
        assertTrue(name + " has no size", control.getWidth() > 0 && control.getHeight() > 0);
        assertTrue(name + " lies off the screen", at[0] >= 0 && at[1] >= 0
                && at[0] + control.getWidth() <= window.getWidth() && at[1] + control.getHeight() <= window.getHeight());
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        app.idle(50);
    }

    private static JSONObject line(int id, String alias) throws Exception {
        return new JSONObject().put("idProducto", id).put("idCrm", "1001").put("alias", alias);
    }

    /**
     * The way in from the start on a phone of 360 by 740 dp, by touch: a placed widget's line picker, the widget it
     * draws, then the document capture with its tutorial, alert and check screens. Each control is touched at its
     * middle through its window, as a finger does: one with no size or off the screen fails, and one under another
     * view never answers.
     */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void eachControlOnTheWayShowsAndAnswersItsTouch() throws Exception {
        app.call("BraretoConsumptionWidget", "setTokens", new JSONObject().put("token", "token-1001")
                .put("refreshToken", "refresh-1001").put("tokenExpiration", "2099-12-31T00:00:00Z"));
        app.call("BraretoConsumptionWidget", "setProductList", new JSONObject().put("products",
                new JSONArray().put(line(501, "Mi linea")).put(line(502, "Otra"))), 20000);

        // a big widget placed on the home screen opens its line picker
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int widgetId = shadowOf(manager).createWidget(KRTAppWidgetProvider.class,
                com.brareto.consumptionwidget.consumptionwidget.R.layout.widget_empty);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, KRTAppWidgetProvider.class);
        float density = Resources.getSystem().getDisplayMetrics().density;
        info.minWidth = Math.round(320 * density);
        shadowOf(manager).addBoundWidget(widgetId, info);
        Activity picker = Robolectric.buildActivity(ConsumptionConfiguration.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        ListView lines = picker.findViewById(com.brareto.consumptionwidget.consumptionwidget.R.id.widget_config_chckbox);
        touch(picker.getWindow().getDecorView(), lines.getChildAt(1).findViewById(com.brareto.consumptionwidget.consumptionwidget.R.id.user_radio));
        assertTrue("the picked line closes the picker", picker.isFinishing());

        // the widget, 320 by 110 dp on the home screen, opens the app from "see more"
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        View widget = shadowOf(manager).getViewFor(widgetId);
        home.setContentView(widget, new ViewGroup.LayoutParams(Math.round(320 * density), Math.round(110 * density)));
        app.idle(50);
        touch(home.getWindow().getDecorView(), widget.findViewById(com.brareto.consumptionwidget.consumptionwidget.R.id.see_more));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("see more opens the app", opened != null && Intent.ACTION_VIEW.equals(opened.getAction()));

        // the document capture, through its tutorial, its alert and a check screen for each face
        Bitmap card = Bitmap.createBitmap(428, 270, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.rgb(210, 205, 190));
        DocumentCamera camera = DocumentCamera.install(RuntimeEnvironment.getApplication(), card);
        String capture = app.post("BraretoZenratroDocuments", "startCapturing", new JSONObject().put("show_tutorial", "YES"));
        boolean infoShown = false;
        long end = System.currentTimeMillis() + 60000;
        while (app.result(capture) == null && System.currentTimeMillis() < end) {
            camera.serve();
            app.idle(20);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                touch(dialog.getWindow().getDecorView(), ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
                continue;
            }
            FragmentActivity screen = (FragmentActivity) camera.screen();
            Fragment shown = screen == null ? null : screen.getSupportFragmentManager().getFragments().get(0);
            if (shown instanceof DocumentTutorialFragment) {
                touch(screen.getWindow().getDecorView(), screen.findViewById(R.id.vd_document_document_continue_button));
            } else if (shown instanceof CheckDocumentFragment && ((CheckDocumentFragment) shown).continueButton.getVisibility() == View.VISIBLE) {
                if (!infoShown) {
                    touch(screen.getWindow().getDecorView(), screen.findViewById(R.id.vd_document_information));
                    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                    assertTrue("the information button opens its popup", popup != null && popup.isShowing());
                    popup.dismiss();
                    infoShown = true;
                }
                touch(screen.getWindow().getDecorView(), ((CheckDocumentFragment) shown).continueButton);
            }
        }
        assertNotNull("the capture ends once both faces are accepted", app.result(capture));
        assertEquals(2, app.scripts().stream().filter(script -> script.contains("\"document-captured\"")).count());
    }
}
