package com.lanvotro.instrument.internal;

/**
 * Told when a WebView's provider finished its init (see {@link WebViewHook}).
 */
public interface WebViewReadyListener extends WebViewHook.WebViewCallback {
}
