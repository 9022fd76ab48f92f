package com.lanvotro.instrument.internal;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Text, number, colour and view helpers of the SDK.
 */
final class Strings {

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static boolean isNumeric(String s) {
        return !isEmpty(s) && s.chars().allMatch(Character::isDigit);
    }

    static String firstMatch(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group() : null;
    }

    /** Whether the text matches the pattern (or equals it, when it is no valid pattern). */
    static boolean matches(String s, String regex) {
        if (s == null || regex == null) return false;
        try {
            return s.matches(regex);
        } catch (PatternSyntaxException e) {
            return s.equals(regex);
        }
    }

    static boolean matchesAny(String s, List<String> patterns) {
        for (String pattern : patterns) {
            if (matches(s, pattern)) return true;
        }
        return false;
    }

    static int roundToInt(double value) {
        return (int) Math.round(value);
    }

    static String toColorString(int color) {
        return String.format(Locale.US, "rgba(%d,%d,%d,%.2f)", (color >> 16) & 0xff, (color >> 8) & 0xff, color & 0xff,
                ((color >>> 24) & 0xff) / 255f);
    }

    static JSONObject toJson(Map<String, Object> map) {
        return new JSONObject(map);
    }

    static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static int hashOf(CharSequence text) {
        return text == null ? 0 : text.toString().hashCode();
    }

    /** The resource entry name of the view's id, or "". */
    static String idName(View view) {
        if (view != null && view.getId() != View.NO_ID) {
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (Exception ignored) {
            }
        }
        return "";
    }

    static String textOf(View view) {
        if (view instanceof TextView && ((TextView) view).getText() != null) {
            return ((TextView) view).getText().toString();
        }
        return "";
    }

    /** Child indexes separated by '/', e.g. "0/2/1". */
    static int[] parsePath(String path) {
        if (isBlank(path)) return new int[0];
        String[] parts = path.trim().split("/");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i].trim());
        }
        return result;
    }

    static Object findByPath(Object root, int[] path) {
        Object current = root;
        for (int index : path) {
            if (!(current instanceof ViewGroup) || index >= ((ViewGroup) current).getChildCount()) return null;
            current = ((ViewGroup) current).getChildAt(index);
        }
        return current;
    }

    static void clearAll(Collection<?>... collections) {
        for (Collection<?> c : collections) {
            c.clear();
        }
    }

    static Rect insetsOf(Drawable drawable) {
        Rect padding = new Rect();
        if (drawable != null) {
            drawable.getPadding(padding);
        }
        return padding;
    }

    static boolean isNonEmpty(Rect rect) {
        return rect != null && (rect.left != 0 || rect.top != 0 || rect.right != 0 || rect.bottom != 0);
    }

    static boolean isLayered(Drawable drawable) {
        return drawable instanceof LayerDrawable && ((LayerDrawable) drawable).getNumberOfLayers() > 0;
    }

    static Drawable firstLayer(LayerDrawable layers) {
        for (int i = 0; i < layers.getNumberOfLayers(); i++) {
            if (layers.getDrawable(i) != null) return layers.getDrawable(i);
        }
        return null;
    }

    /** The topmost layer with a size (a switch thumb drawn over its shadow). */
    static Drawable extractLayer(LayerDrawable layers) {
        for (int i = layers.getNumberOfLayers() - 1; i >= 0; i--) {
            Drawable d = layers.getDrawable(i);
            if (d != null && !d.getBounds().isEmpty()) return d;
        }
        return null;
    }

    /** The plain colour of a view's background or of a drawable (0: none); the kind goes to the details. */
    static int resolveColor(Object source, StringBuilder details, ElementBase element) {
        Drawable drawable = source instanceof View ? ((View) source).getBackground() : (Drawable) source;
        int color = 0;
        if (drawable instanceof ColorDrawable) {
            color = ((ColorDrawable) drawable).getColor();
        } else if (drawable instanceof GradientDrawable) {
            ColorStateList colors = ((GradientDrawable) drawable).getColor();
            color = colors == null ? 0 : colors.getDefaultColor();
        }
        if (details != null && drawable != null) {
            details.setLength(0);
            details.append(drawable.getClass().getSimpleName());
        }
        return color;
    }
}
