/*
 * Logs the given string at info level under the tag "Echo" and returns it unchanged.
 */
package com.brareto.zenratro.documents.veridasdocuments;

import android.util.Log;

public class BraretoZenratroDocuments {

    public String echo(String value) {
        Log.i("Echo", value);
        return value;
    }
}
