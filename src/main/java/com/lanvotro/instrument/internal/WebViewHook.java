package com.lanvotro.instrument.internal;

import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class WebViewHook {

    public interface WebViewCallback {
        void onReady(WebView webView);
    }

    /**
     * Injects instrumented proxy into android.webkit.WebViewFactory.
     */
    public static void install(WebViewReadyListener listener) {
        try {
            final Class<?> webViewFactoryClass = Class.forName("android.webkit.WebViewFactory");
            final Method getProviderMethod = webViewFactoryClass.getDeclaredMethod("getProvider");
            getProviderMethod.setAccessible(true);
            final Object actualFactory = getProviderMethod.invoke(null);
            if (actualFactory == null) return;
            InvocationHandler factoryHandler = (proxy, method, args) -> {
                Object result = method.invoke(actualFactory, args);
                if (method.getName().equals("createWebView") && result != null) {
                    if (args[0] instanceof WebView) {
                        result = wrapProvider(result, (WebView) args[0], listener);
                    }
                }

                return result;

            };
            final Class<?> factoryProviderClass = Class.forName("android.webkit.WebViewFactoryProvider");
            Object factoryProxy = Proxy.newProxyInstance(
                    factoryProviderClass.getClassLoader(),
                    new Class[] { factoryProviderClass },
                    factoryHandler
            );

            final Field staticField = webViewFactoryClass.getDeclaredField("sProviderInstance");
            staticField.setAccessible(true);
            // Static field: the receiver argument is ignored
            staticField.set("sProviderInstance", factoryProxy);

        } catch (Throwable e) {

        }
    }



    private static Object wrapProvider(final Object actualProvider,
                                                 final WebView webView, final WebViewCallback callback) {
        try {
            Class<?> providerClass = Class.forName("android.webkit.WebViewProvider");
            if (!providerClass.isAssignableFrom(actualProvider.getClass())) {
                return actualProvider;
            }

            InvocationHandler handler = (proxy, method, args) -> {
                Object result = method.invoke(actualProvider, args);

                // Execute onReady when init() completes
                if (method.getName().equals("init")) {
                    try {
                        Field f = WebView.class.getDeclaredField("mProvider");
                        f.setAccessible(true);
                        f.set(webView, actualProvider);
                        f.setAccessible(false);
                    } catch (Exception ignored) {

                    }
                    callback.onReady(webView);
                }

                return result;
            };

            return Proxy.newProxyInstance(providerClass.getClassLoader(), new Class[]{providerClass}, handler);
        } catch (Throwable t) {
        }

        return actualProvider;
    }
}
