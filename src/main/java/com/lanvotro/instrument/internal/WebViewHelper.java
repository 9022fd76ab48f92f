package com.lanvotro.instrument.internal;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * The web content side of a captured WebView: a flush asks the page for its current HTML.
 */
public final class WebViewHelper {
    private final WeakReference<WebView> webView;
    private String html;

    private WebViewHelper(WebView webView) {
        this.webView = new WeakReference<>(webView);
    }

    static WebViewHelper forView(WebView webView) {
        return new WebViewHelper(webView);
    }

    final void flush() {
        WebView view = webView.get();
        if (view != null) {
            view.post(() -> view.evaluateJavascript("document.documentElement.outerHTML", value -> html = value));
        }
    }
}
