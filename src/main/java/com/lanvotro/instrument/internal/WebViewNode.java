/*
 * Holds a WebView's helper and defers a flush requested before any helper exists. flushPending
 * either flushes at once or sets pendingLoad, and the first non-null helper given to setHelper
 * performs that deferred flush once.
 */
package com.lanvotro.instrument.internal;

import android.view.View;
import android.webkit.WebView;

/**
 * Event data for a WebView; defers a flush until its {@link WebViewHelper} is set.
 */
public final class WebViewNode extends ViewEventData {

    private WebViewHelper webHelper;
    private boolean pendingLoad;

    WebViewNode(View view) {
        super(view);
        if (view instanceof WebView) {
            webHelper = WebViewHelper.forView((WebView) view);
        }
    }

    public void setHelper(WebViewHelper webViewHelper) {
        // An existing helper is never replaced, and a null argument is ignored.
        if (webHelper == null && webViewHelper != null) {
            webHelper = webViewHelper;

            if (pendingLoad) {
                pendingLoad = false;
                webHelper.flush();
            }
        }
    }

    void flushPending() {
        if (webHelper != null) {
            webHelper.flush();
        } else {
            pendingLoad = true;
        }
    }
}
