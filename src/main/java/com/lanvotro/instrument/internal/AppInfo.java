package com.lanvotro.instrument.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The device and the app, as sent with the session.
 */
public final class AppInfo implements DeviceInfo {
    private final Context context;

    AppInfo(Context context) {
        this.context = context;
    }

    @Override public String getBrand() {
        return Build.BRAND;
    }

    @Override public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override public String getProduct() {
        return Build.PRODUCT;
    }

    @Override public String getOsName() {
        return "Android";
    }

    @Override public String getOsId() {
        return "android";
    }

    @Override public String getLocale() {
        return Locale.getDefault().toString();
    }

    @Override public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    @Override public String getRawVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override public String getDefaultVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    @Override public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override public String getModel() {
        return String.valueOf(Build.MODEL);
    }

    @Override public JSONArray getPermissions() {
        JSONArray permissions = new JSONArray();
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    permissions.put(permission);
                }
            }
        } catch (Exception ignored) {
        }
        return permissions;
    }

    final JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("brand", getBrand())
                .put("manufacturer", getManufacturer())
                .put("model", getNormalizedModel())
                .put("os", getOsName())
                .put("os_version", getOsVersion())
                .put("locale", getLocale())
                .put("app", context == null ? null : context.getPackageName())
                .put("permissions", getPermissions());
    }
}
