package com.lanvotro.instrument.internal;

/**
 * The screen capture service {@link ConfigSource} hands out.
 */
public final class ScreenTracker extends ScreenCaptureManager {
    private final ConfigSource source;
    private final Environment environment;
    private final PageContext page;
    private final JsonFactory jsonFactory;

    ScreenTracker(ConfigSource source, Environment environment, PageContext page, JsonFactory jsonFactory) {
        this.source = source;
        this.environment = environment;
        this.page = page;
        this.jsonFactory = jsonFactory;
    }
}
