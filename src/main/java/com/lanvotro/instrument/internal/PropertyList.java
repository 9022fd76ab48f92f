/*
 * A list of property maps that serializes itself as a JSON array holding one JSON object per row,
 * as text or as bytes.
 */
package com.lanvotro.instrument.internal;

import java.util.ArrayList;

import org.json.JSONArray;

public final class PropertyList extends ArrayList<PropertyMap> implements Payload{
    @Override
    public final byte[] toBytes() {
        return Strings.toBytes(toJsonArray().toString());
    }

    @Override
    public final String toJsonString() {
        return toJsonArray().toString();
    }

    public final JSONArray toJsonArray() {
        JSONArray arr = new JSONArray();
        // An exception from any row ends the loop, and the rows converted before it are still
        // returned.
        try {
            for (PropertyMap row : this) {
                arr.put(Strings.toJson(row));
            }
        } catch (Exception e) {
        }
        return arr;
    }
}
