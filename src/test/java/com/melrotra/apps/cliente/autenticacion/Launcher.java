package com.melrotra.apps.cliente.autenticacion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brareto.consumptionwidget.models.ConfigurationItem;
import com.brareto.consumptionwidget.provider.KRTAppWidgetProvider;
import com.brareto.consumptionwidget.provider.KRTAppWidgetProviderSmall;
import com.lanvotro.ingestion.Collector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import carrier.CarrierApiServer;

/**
 * The start (README): the app on the Robolectric host, run only when asked for, never by the plain test command:
 *
 *   mvn -B test -Dtest=Launcher -Dlauncher.calls=examples/calls.jsonl -Dlauncher.image=examples/card.png
 *
 * Starts the stand-in servers of stubs/ on loopback, reports a WebView to the host, starts the real MainActivity,
 * posts each line of the calls file (what the web layer sends: {"pluginId", "methodName", "options"}) through the
 * bridge's androidBridge interface, and prints every message the bridge sends back. It acts as the device where a call
 * needs one: the camera shows the image file (frames and picture), and a line {"device": "placeWidget", "size":
 * "big" | "small", "product": <line id>} places a consumption widget on the home screen and picks that line on its
 * configuration screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {BridgeHarness.RecordingWebView.class, com.talbetro.vddocumentcapture.PictureCameraShadow.class})
public class Launcher {

    private static final long CALL_TIMEOUT_MS = 60000;

    private BridgeHarness app;
    private DocumentCamera camera;
    private int printed;

    @Test
    public void run() throws Exception {
        CarrierApiServer carrier = CarrierApiServer.start(0, "stubs/carrier/carrier-api-data.json");
        System.setProperty("carrier.api.root", carrier.baseUrl());
        Collector collector = Collector.start(0);
        System.setProperty("lanvotro.endpoint", collector.endpoint());
        System.out.println("== carrier API at " + carrier.baseUrl() + ", session collector at " + collector.endpoint());
        try {
            String image = System.getProperty("launcher.image");
            if (image != null) {
                byte[] bytes = Files.readAllBytes(Paths.get(image));
                Bitmap scene = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (scene == null) {
                    throw new IllegalArgumentException("Not an image: " + image);
                }
                camera = DocumentCamera.install(RuntimeEnvironment.getApplication(), scene);
            }
            app = BridgeHarness.start(MainActivity.class);
            System.out.println("== MainActivity started");
            printNew();
            String calls = System.getProperty("launcher.calls");
            if (calls == null) {
                throw new IllegalArgumentException("Give the calls file: -Dlauncher.calls=<file>");
            }
            for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
                if (!line.isBlank()) {
                    run(new JSONObject(line));
                }
            }
        } finally {
            collector.stop();
            carrier.stop();
        }
    }

    private void run(JSONObject line) throws Exception {
        System.out.println("-> " + line);
        if (line.has("device")) {
            placeWidget(line.optString("size", "big"), line.optInt("product"));
            printNew();
            return;
        }
        String callbackId = app.post(line.getString("pluginId"), line.getString("methodName"), line.optJSONObject("options"));
        if ("addListener".equals(line.getString("methodName"))) {
            app.idle(100); // a listener answers with each event, not now
            printNew();
            return;
        }
        long end = System.currentTimeMillis() + CALL_TIMEOUT_MS;
        while (app.result(callbackId) == null && System.currentTimeMillis() < end) {
            actAsDevice();
            app.idle(30);
            printNew();
        }
        app.idle(100);
        printNew();
        if (app.result(callbackId) == null) {
            System.out.println("== no answer within " + CALL_TIMEOUT_MS / 1000 + " s");
        }
    }

    private void actAsDevice() {
        if (camera != null) {
            camera.serve();
        }
    }

    /** As a home screen: binds a widget of the provider, updates it, and opens the configure activity its info names. */
    private void placeWidget(String size, int product) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        Class<? extends AppWidgetProvider> provider = "small".equals(size) ? KRTAppWidgetProviderSmall.class : KRTAppWidgetProvider.class;
        int widgetId = shadowOf(manager).createWidget(provider,
                com.brareto.consumptionwidget.consumptionwidget.R.layout.widget_empty);
        AppWidgetProviderInfo info = providerInfo(context, new ComponentName(context, provider));
        shadowOf(manager).addBoundWidget(widgetId, info);
        Activity configuration = Robolectric.buildActivity(Class.forName(info.configure.getClassName()).asSubclass(Activity.class),
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        ListView lines = configuration.findViewById(com.brareto.consumptionwidget.consumptionwidget.R.id.widget_config_chckbox);
        for (int position = 0; position < lines.getAdapter().getCount(); position++) {
            if (((ConfigurationItem) lines.getAdapter().getItem(position)).getProduct().getId() == product) {
                lines.getAdapter().getView(position, null, lines)
                        .findViewById(com.brareto.consumptionwidget.consumptionwidget.R.id.user_radio).performClick();
            }
        }
        app.idle(200);
        System.out.println("== widget " + widgetId + " (" + size + ") placed, "
                + (configuration.isFinishing() ? "line " + product + " picked: " : "no line " + product + " to pick: ")
                + drawn(shadowOf(manager).getViewFor(widgetId)));
    }

    /** The provider's info from its android.appwidget.provider meta-data (res/xml/krt_app_widget_info*.xml). */
    private static AppWidgetProviderInfo providerInfo(Context context, ComponentName provider) throws Exception {
        int xml = context.getPackageManager().getReceiverInfo(provider, PackageManager.GET_META_DATA)
                .metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        XmlResourceParser parser = context.getResources().getXml(xml);
        while (parser.next() != XmlResourceParser.START_TAG) {
            // to <appwidget-provider>
        }
        TypedArray attributes = context.getResources().obtainAttributes(parser,
                new int[] {android.R.attr.minWidth, android.R.attr.configure});
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        info.minWidth = attributes.getDimensionPixelSize(0, 0);
        info.configure = new ComponentName(context, attributes.getString(1));
        attributes.recycle();
        return info;
    }

    /** What a widget shows: its visible views by id, with their texts and progress. */
    private static String drawn(View view) {
        StringBuilder shown = new StringBuilder();
        if (view.getId() != View.NO_ID) {
            shown.append(view.getResources().getResourceEntryName(view.getId()));
            if (view instanceof TextView) {
                shown.append("=\"").append(((TextView) view).getText()).append('"');
            } else if (view instanceof ProgressBar) {
                shown.append('=').append(((ProgressBar) view).getProgress()).append('%');
            }
            shown.append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
                    shown.append(drawn(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return shown.toString();
    }

    private void printNew() {
        List<String> scripts = app.scripts();
        for (; printed < scripts.size(); printed++) {
            String script = scripts.get(printed);
            // long values (base64 images) cut short
            Matcher longValue = Pattern.compile("\"([^\"]{60})([^\"]{200,})\"").matcher(script);
            StringBuffer shown = new StringBuffer();
            while (longValue.find()) {
                longValue.appendReplacement(shown, Matcher.quoteReplacement(
                        "\"" + longValue.group(1) + "... (" + (60 + longValue.group(2).length()) + " characters)\""));
            }
            System.out.println("<- " + longValue.appendTail(shown));
        }
    }
}
