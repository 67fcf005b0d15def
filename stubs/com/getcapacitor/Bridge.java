// Stand-in for Capacitor's Bridge: the web layer's WebView and the plugins registered with it.
package com.getcapacitor;

import android.webkit.WebView;
import java.util.ArrayList;
import java.util.List;

public class Bridge {
    private final WebView webView;
    public final List<Class<?>> plugins = new ArrayList<>();

    Bridge(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }
}
