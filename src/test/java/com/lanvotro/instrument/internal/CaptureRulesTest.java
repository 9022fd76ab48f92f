package com.lanvotro.instrument.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvotro.ingestion.Collector;
import com.lanvotro.instrument.LanvoTro;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The capture's rules on screens built here: masking, the element tree as HTML, scroll depth. */
@RunWith(RobolectricTestRunner.class)
public class CaptureRulesTest {
    private Collector collector;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        collector = Collector.start(0, null);
        System.setProperty("lanvotro.endpoint", collector.endpoint());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        LanvoTro.stop();
        ConfigSource.getInstance().getMaskRules().reset();
        System.clearProperty("lanvotro.endpoint");
        collector.stop();
    }

    private void record(View content) {
        activity.setContentView(content);
        shadowOf(Looper.getMainLooper()).idle();
        LanvoTro.initialize("SUB", "UID", activity).start();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every event with that field value that reached the collector, waiting until at least count of them arrived. */
    private List<JSONObject> events(String field, String value, int count) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        long end = System.currentTimeMillis() + 5000;
        while (found.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            found.clear();
            for (String text : collector.received()) {
                JSONArray events = new JSONObject(text).getJSONArray("events");
                for (int i = 0; i < events.length(); i++) {
                    if (value.equals(events.getJSONObject(i).optString(field))) found.add(events.getJSONObject(i));
                }
            }
        }
        assertTrue(value + " events arrived: " + collector.received(), found.size() >= count);
        return found;
    }

    @Test
    public void passwordsAndMaskedIdsNeverArriveInClear() throws Exception {
        ConfigSource.getInstance().getMaskRules().addMaskedId("text1", null);
        LinearLayout form = new LinearLayout(activity);
        EditText password = new EditText(activity);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setText("hunter2secret");
        TextView card = new TextView(activity);
        card.setId(android.R.id.text1);
        card.setText("4111 2222");
        TextView greeting = new TextView(activity);
        greeting.setText("Hola Ana");
        form.addView(password);
        form.addView(card);
        form.addView(greeting);
        record(form);

        String html = events("type", "page", 1).get(0).getString("html");
        String all = collector.received().toString();
        assertFalse(all, all.contains("hunter2secret"));
        assertFalse(all, all.contains("4111"));
        assertTrue(html, html.contains(">*************</span>"));
        assertTrue(html, html.contains(">**** ****</span>"));
        assertTrue(html, html.contains(">Hola Ana</span>"));
    }

    @Test
    public void nestedLayoutsBecomeNestedElements() throws Exception {
        LinearLayout outer = new LinearLayout(activity);
        outer.setPadding(10, 20, 0, 0);
        FrameLayout inner = new FrameLayout(activity);
        TextView label = new TextView(activity);
        label.setText("a < b");
        label.setClickable(true);
        inner.addView(label, new FrameLayout.LayoutParams(100, 40));
        outer.addView(inner);
        record(outer);

        String html = events("type", "page", 1).get(0).getString("html");
        int outerAt = html.indexOf("class=\"LinearLayout\"");
        int innerAt = html.indexOf("class=\"FrameLayout\"", outerAt);
        int labelAt = html.indexOf("class=\"TextView c\" style=\"left:0px;top:0px;width:100px;height:40px;\">"
                + "<span >a &lt; b</span></div></div></div>", innerAt);
        assertTrue(html, outerAt > 0 && innerAt > outerAt && labelAt > innerAt);
        assertTrue(html, html.substring(innerAt, innerAt + 80).contains("left:10px;top:20px;"));
    }

    @Test
    public void backgroundColoursKeepADecimalPointInASpanishLocale() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("es", "ES"));
        try {
            FrameLayout tinted = new FrameLayout(activity);
            tinted.setBackgroundColor(0x80FF0000);
            record(tinted);

            String html = events("type", "page", 1).get(0).getString("html");
            assertTrue(html, html.contains("rgba(255,0,0,0.50)"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void scrollDepthFollowsTheMainScrollView() throws Exception {
        ScrollView scroll = new ScrollView(activity);
        View content = new View(activity);
        content.setMinimumHeight(4000);
        scroll.addView(content);
        record(scroll);
        int viewport = scroll.getHeight();
        assertTrue(viewport > 0);

        scroll.scrollTo(0, 1000);
        shadowOf(Looper.getMainLooper()).idle();

        List<JSONObject> figures = events("type", "oob", 3);
        assertEquals("sd", figures.get(0).getString("key"));
        assertEquals(ScreenUtils.pxToDp(ScreenUtils.getScreenHeight()), figures.get(0).getLong("value"));
        assertEquals("xs", figures.get(1).getString("key"));
        assertEquals((1000 + viewport) * 100 / 4000, figures.get(1).getLong("value"));
        assertEquals("sd", figures.get(2).getString("key"));
        assertEquals(ScreenUtils.pxToDp(ScreenUtils.getScreenHeight() + 1000), figures.get(2).getLong("value"));
    }

    @Test
    public void anAlertOverTheScreenIsLogged() throws Exception {
        record(new FrameLayout(activity));
        new AlertDialog.Builder(activity).setTitle("Aviso").setMessage("Sin saldo").show();
        shadowOf(Looper.getMainLooper()).idle();
        // the window manager's part: the dialog takes the focus from the screen
        activity.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(false);
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject alert = events("code", "-23", 1).get(0);
        assertEquals("Aviso\nSin saldo", alert.getString("message"));
    }
}
