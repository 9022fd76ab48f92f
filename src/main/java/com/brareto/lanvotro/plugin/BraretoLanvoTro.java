/*
 * Logs the given string at info level under the tag "Echo" and returns it unchanged.
 */
package com.brareto.lanvotro.plugin;

import android.util.Log;

public class BraretoLanvoTro {

    public String echo(String value) {
        Log.i("Echo", value);
        return value;
    }
}
