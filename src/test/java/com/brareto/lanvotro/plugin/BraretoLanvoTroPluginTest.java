package com.brareto.lanvotro.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.getcapacitor.BridgeActivity;
import com.lanvotro.ingestion.Collector;
import com.lanvotro.instrument.LanvoTro;
import com.melrotra.apps.cliente.autenticacion.BridgeHarness;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The plugin's methods through the real Capacitor bridge, against the ingestion collector. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgeHarness.RecordingWebView.class)
public class BraretoLanvoTroPluginTest {
    /** The app's activity (MainActivity once it builds). */
    private static final Class<? extends BridgeActivity> ACTIVITY = com.melrotra.apps.cliente.autenticacion.MainActivity.class;
    private static final String PLUGIN = "BraretoLanvoTro";

    private Collector collector;
    private BridgeHarness bridge;

    @Before
    public void setUp() throws Exception {
        collector = Collector.start(0, null);
        System.setProperty("lanvotro.endpoint", collector.endpoint());
        bridge = BridgeHarness.start(ACTIVITY);
    }

    @After
    public void tearDown() {
        LanvoTro.stop();
        System.clearProperty("lanvotro.endpoint");
        collector.stop();
    }

    private JSONObject call(String method, JSONObject options) throws Exception {
        JSONObject result = bridge.call(PLUGIN, method, options);
        assertNotNull(method + " answered", result);
        assertTrue(result.toString(), result.getBoolean("success"));
        return result.getJSONObject("data");
    }

    /** The first event of that type (and name, when given) that reached the collector, with its batch. */
    private JSONObject[] arrived(String type, String name) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        do {
            for (String text : collector.received()) {
                JSONObject batch = new JSONObject(text);
                JSONArray events = batch.getJSONArray("events");
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    if (type.equals(event.getString("type")) && (name == null || name.equals(event.optString("name")))) {
                        return new JSONObject[] {batch, event};
                    }
                }
            }
            bridge.idle(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    @Test
    public void initializeCapturesTheScreenAndSendsIt() throws Exception {
        assertEquals("LanvoTro initialized", call("initialize", null).getString("value"));

        JSONObject[] page = arrived("page", ACTIVITY.getSimpleName());
        assertNotNull("the screen arrived", page);
        assertEquals("YOUR_SUBSCRIPTION", page[0].getString("subscription"));
        assertEquals("YOUR_UID", page[0].getString("uid"));
        assertEquals("YOUR_SUBSCRIPTION", page[0].getJSONObject("session").getString("app_key"));
        String html = page[1].getString("html");
        assertTrue(html, html.startsWith("<div id=\"v") && html.contains("class=\"DecorView\""));
        assertTrue(html, html.contains("WebView\""));
    }

    @Test
    public void emailAndEventArriveWithTheSession() throws Exception {
        call("initialize", null);
        assertEquals("LanvoTro User Email Address set to ana@example.com",
                call("setUserEmailAddress", new JSONObject().put("value", "ana@example.com")).getString("value"));
        call("sendEvent", new JSONObject().put("id", "7").put("name", "checkout"));

        JSONObject[] event = arrived("event", "checkout");
        assertNotNull("the event arrived", event);
        assertEquals(7, event[1].getInt("id"));
        assertEquals("ana@example.com", event[0].getJSONObject("identity").getString("email"));
        assertNotNull(event[0].getJSONObject("session").getString("id"));
    }

    @Test
    public void anEventIdSentAsANumberArrivesToo() throws Exception {
        call("initialize", null);
        call("sendEvent", new JSONObject().put("id", 9).put("name", "numeric"));

        JSONObject[] event = arrived("event", "numeric");
        assertNotNull("the event arrived", event);
        assertEquals(9, event[1].getInt("id"));
    }

    @Test
    public void stopEndsSending() throws Exception {
        call("initialize", null);
        assertNotNull(arrived("page", null));
        assertEquals("LanvoTro stopped", call("stop", null).getString("value"));
        bridge.idle(500);
        int before = eventCount();

        call("sendEvent", new JSONObject().put("id", "8").put("name", "after-stop"));
        bridge.controller().pause().resume();
        bridge.idle(500);

        assertEquals(before, eventCount());
        assertFalse(collector.received().toString().contains("after-stop"));
    }

    private int eventCount() throws Exception {
        int count = 0;
        for (String text : collector.received()) {
            count += new JSONObject(text).getJSONArray("events").length();
        }
        return count;
    }
}
