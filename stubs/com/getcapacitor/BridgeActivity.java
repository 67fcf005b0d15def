// Stand-in for Capacitor's BridgeActivity: a plain Activity showing a WebView, with the Bridge around it.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class BridgeActivity extends Activity {
    private Bridge bridge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        bridge = new Bridge(webView);
    }

    public void registerPlugin(Class<?> plugin) {
        bridge.plugins.add(plugin);
    }

    public Bridge getBridge() {
        return bridge;
    }
}
