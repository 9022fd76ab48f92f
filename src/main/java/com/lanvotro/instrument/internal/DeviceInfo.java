/*
 * Describes the device and OS, with default methods that clean up the model name and derive a
 * numeric OS version.
 */
package com.lanvotro.instrument.internal;

import org.json.JSONArray;

public interface DeviceInfo {
    String getBrand();

    String getManufacturer();

    String getProduct();

    String getOsName();

    String getOsId();

    String getLocale();

    String getCountry();

    String getRawVersion();

    String getDefaultVersion();

    String getLanguage();

    String getModel();

    JSONArray getPermissions();

    /**
     * Strips plain spaces only, so "Pixel 7" becomes "Pixel7".
     */
    default String getNormalizedModel() {
        return getModel().replace(" ", "");
    }
    
    /**
     * A raw version whose first character is not a digit is reduced with the pattern [0-9.]+,
     * while "9" is kept as is. A null, empty or dot-led result, or any throw, returns
     * getDefaultVersion.
     */
    default String getOsVersion() {
        String version = null;
        try {
            String rawVersion = getRawVersion();
            if (!Strings.isNullOrEmpty(rawVersion) && !Strings.isNumeric(String.valueOf(rawVersion.charAt(0))))
                rawVersion = Strings.firstMatch(rawVersion, "[0-9.]+");
            version = rawVersion;
        } catch (Throwable ignored) {
        }
        // Falls back to the default version when no usable version was found.
        if (Strings.isNullOrEmpty(version) || version.startsWith("."))
            return getDefaultVersion();
        return version;
    }
}
