package com.lanvotro.instrument.internal;

import android.view.View;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Objects;

/**
 * Matches a view's attributes (id, class, description) against those a rule names in its "match" object.
 */
public final class RuleMatcher {
    private final PropertyMap expected;

    private RuleMatcher(PropertyMap expected) {
        this.expected = expected;
    }

    static RuleMatcher fromJson(JSONObject rule) {
        JSONObject match = rule.optJSONObject("match");
        if (match == null) return null;
        PropertyMap expected = new PropertyMap();
        for (Iterator<String> keys = match.keys(); keys.hasNext(); ) {
            String key = keys.next();
            expected.put(key, match.optString(key));
        }
        return new RuleMatcher(expected);
    }

    static RuleMatcher forView(View view) {
        return new RuleMatcher(attributesOf(view));
    }

    static PropertyMap attributesOf(View view) {
        PropertyMap attributes = new PropertyMap();
        attributes.put("id", Strings.idName(view));
        attributes.put("class", view.getClass().getSimpleName());
        CharSequence description = view.getContentDescription();
        attributes.put("desc", description == null ? "" : description.toString());
        return attributes;
    }

    final boolean matches(PropertyMap attributes) {
        if (attributes == null) return false;
        for (java.util.Map.Entry<String, Object> entry : expected.entrySet()) {
            if (!Objects.equals(String.valueOf(attributes.get(entry.getKey())), entry.getValue())) return false;
        }
        return true;
    }
}
