package com.lanvotro.instrument.internal;

import android.view.View;

public final class ConfiguredView extends CustomDrawable {
    private final BackgroundResolver.ResolvedBackground settings;

    public ConfiguredView(final View view, final BackgroundResolver.ResolvedBackground settings) {
        super(view);
        this.settings = settings;
    }

    public final boolean hasDelay() {
        return settings.delay > 0;
    }

    public final int getDelay() {
        return Math.max(settings.delay, 500);
    }

    public final boolean isEnabled() {
        return settings.enabled;
    }

    public final boolean isActive() { return settings.active; }
}
