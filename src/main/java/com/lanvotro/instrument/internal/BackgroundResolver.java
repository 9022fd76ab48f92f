package com.lanvotro.instrument.internal;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Backgrounds configured for views by id name (captured after a delay, or not at all), drawn as a
 * {@link ConfiguredView}.
 */
public final class BackgroundResolver {
    private final Map<String, ResolvedBackground> configured = new ConcurrentHashMap<>();

    final ResolvedBackground resolve(View view) {
        String id = Strings.idName(view);
        return id.isEmpty() ? null : configured.get(id);
    }

    public static final class ResolvedBackground {
        int delay;
        boolean enabled;
        boolean active;

        final Drawable toDrawable(View view) {
            return new ConfiguredView(view, this);
        }
    }
}
