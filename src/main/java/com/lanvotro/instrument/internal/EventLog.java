package com.lanvotro.instrument.internal;

/**
 * Puts the session's events in the queue: pages, custom events, out-of-band figures and logged messages.
 */
public final class EventLog {

    public static void log(int code, String message, Throwable error) {
        PropertyMap event = new PropertyMap();
        event.put("type", "log");
        event.put("code", code);
        event.put("message", message);
        if (error != null) {
            event.put("error", error.toString());
        }
        add(event);
    }

    public static void event(int id, String name) {
        PropertyMap event = new PropertyMap();
        event.put("type", "event");
        event.put("id", id);
        event.put("name", name);
        add(event);
    }

    public static void outOfBand(String key, long value) {
        PropertyMap event = new PropertyMap();
        event.put("type", "oob");
        event.put("key", key);
        event.put("value", value);
        add(event);
    }

    static void page(String name, String html) {
        PropertyMap event = new PropertyMap();
        event.put("type", "page");
        event.put("name", name);
        event.put("html", html);
        add(event);
    }

    private static void add(PropertyMap event) {
        ConfigSource source = ConfigSource.getInstance();
        if (source.isRunning() && !SessionState.isStopped()) {
            event.put("page", source.getPageContext().getScreenName());
            source.getEventQueue().add(event);
        }
    }
}
