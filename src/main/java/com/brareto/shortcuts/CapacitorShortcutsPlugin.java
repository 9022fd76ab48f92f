package com.brareto.shortcuts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.util.Base64;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the app's dynamic shortcuts and tells the web layer when the app is opened from one of them.
 *
 * Each item: {id, shortLabel, longLabel, icon: {type: "Bitmap" (name = base64 image) | "Resource" (name = drawable
 * name)}, data}. Opening the app from a shortcut fires the listener event "onShortcut" with {id, data}.
 */
@CapacitorPlugin(name = "CapacitorShortcuts")
public class CapacitorShortcutsPlugin extends Plugin {

    static final String EVENT_SHORTCUT = "onShortcut";
    static final String EXTRA_SHORTCUT_ID = "com.brareto.shortcuts.SHORTCUT_ID";
    static final String EXTRA_SHORTCUT_DATA = "com.brareto.shortcuts.SHORTCUT_DATA";

    @Override
    public void load() {
        handleShortcutIntent(getActivity().getIntent());
    }

    @Override
    protected void handleOnNewIntent(Intent intent) {
        super.handleOnNewIntent(intent);
        handleShortcutIntent(intent);
    }

    @PluginMethod
    public void setDynamicShortcuts(PluginCall call) {
        JSArray items = call.getArray("items");
        if (items == null) {
            call.reject("Missing items");
            return;
        }
        List<ShortcutInfo> shortcuts = new ArrayList<>();
        try {
            for (JSONObject item : items.<JSONObject>toList()) {
                shortcuts.add(toShortcut(JSObject.fromJSONObject(item)));
            }
        } catch (JSONException | IllegalArgumentException e) {
            call.reject(e.getMessage());
            return;
        }
        getContext().getSystemService(ShortcutManager.class).setDynamicShortcuts(shortcuts);
        call.resolve();
    }

    private ShortcutInfo toShortcut(JSObject item) throws JSONException {
        String id = item.getString("id");
        String shortLabel = item.getString("shortLabel");
        if (id == null || id.isEmpty() || shortLabel == null || shortLabel.isEmpty()) {
            throw new IllegalArgumentException("A shortcut needs an id and a shortLabel");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, null, getContext(), getActivity().getClass())
                .putExtra(EXTRA_SHORTCUT_ID, id)
                .putExtra(EXTRA_SHORTCUT_DATA, item.getString("data"));
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(getContext(), id)
                .setShortLabel(shortLabel)
                .setIntent(intent);
        String longLabel = item.getString("longLabel");
        if (longLabel != null && !longLabel.isEmpty()) {
            builder.setLongLabel(longLabel);
        }
        JSObject icon = item.getJSObject("icon");
        if (icon != null) {
            builder.setIcon(toIcon(icon));
        }
        return builder.build();
    }

    private Icon toIcon(JSObject icon) {
        String name = icon.getString("name", "");
        switch (ShortcutIconEnum.valueOf(icon.getString("type", ""))) {
            case Bitmap:
                byte[] bytes = Base64.decode(name, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null) {
                    throw new IllegalArgumentException("The icon is not an image");
                }
                return Icon.createWithBitmap(bitmap);
            case Resource:
            default:
                Context context = getContext();
                int resource = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
                if (resource == 0) {
                    throw new IllegalArgumentException("No drawable named " + name);
                }
                return Icon.createWithResource(context, resource);
        }
    }

    private void handleShortcutIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_SHORTCUT_ID)) {
            return;
        }
        JSObject event = new JSObject();
        event.put("id", intent.getStringExtra(EXTRA_SHORTCUT_ID));
        event.put("data", intent.getStringExtra(EXTRA_SHORTCUT_DATA));
        notifyListeners(EVENT_SHORTCUT, event, true);
    }
}
