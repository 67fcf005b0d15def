/*
 * Runs the Capacitor bridge activity, registers a rate-app plugin, and keeps the system bars and
 * the web page's inset values in step with orientation. On create, resume and configuration change
 * it hides the status and navigation bars in landscape and shows them in portrait on API 31+. On
 * API 35+ it also installs an insets listener on the content view. That listener pushes top and
 * bottom insets in dp into the WebView as window.AndroidInsets and fires an AndroidInsetsUpdated
 * event.
 */
package com.zenlalin.android;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerPlugin(com.capacitor.rateApp.CapacitorRateAppPlugin.class);

        // Controls bar visibility
        updateSystemBars();
        // Exposes notch/statusbar safe areas to JavaScript for correct layout
        exposeInsets();
    }

    private void updateSystemBars() {
        // Below API 31 the method returns at once, so bars and cutout mode stay at their defaults.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return; // API 31+
        android.view.Window window = getWindow();
        WindowInsetsControllerCompat insetsController =
            WindowCompat.getInsetsController(window, window.getDecorView());
        boolean isLandscape = getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Allow layout to extend into the notch area
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // SHORT_EDGES lets content draw into a cutout on the short edges of the screen.
                lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
            insetsController.hide(WindowInsetsCompat.Type.systemBars());
        } else {
            insetsController.show(WindowInsetsCompat.Type.systemBars());
        }
    }

    /**
     * Reads the current system-bar insets from WindowInsetsCompat and exposes
     * them as window.AndroidInsets = { topInset, bottomInset } (in dp).
     */
    private void exposeInsets() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) return; // API 35+

        // The lambda captures this value, so after a rotation the listener must be installed again
        // to see the new orientation.
        final boolean isPortrait = getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_PORTRAIT;

        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById(android.R.id.content),
            (view, windowInsets) -> {
                // In landscape these defaults, 8 dp top and 0 bottom, are sent unchanged.
                int topInset = 8;
                int bottomInset = 0;

                if (isPortrait) {
                    androidx.core.graphics.Insets bars =
                        windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                    // Dividing pixels by density gives dp, e.g. a 72 px status bar at density 3.0
                    // gives topInset 24.
                    float density = getResources().getDisplayMetrics().density;
                    topInset    = Math.round(bars.top    / density);
                    bottomInset = Math.round(bars.bottom / density);
                }
                // Landscape: system bars are hidden; a fixed top inset is reported

                final String json = new com.getcapacitor.JSObject()
                    .put("topInset", topInset)
                    .put("bottomInset", bottomInset)
                    .toString();

                // WebView calls must run on its UI thread, so the script is posted rather than run
                // inside the listener.
                getBridge().getWebView().post(() ->
                    getBridge().getWebView().evaluateJavascript(
                        "window.AndroidInsets = " + json + ";"
                        + " window.dispatchEvent(new Event('AndroidInsetsUpdated'));",
                        null
                    )
                );

                // The insets are returned unchanged, so this listener does not consume them.
                return windowInsets;
            }
        );
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both steps are re-run so bar visibility and the captured orientation match the new
        // configuration.
        updateSystemBars();
        exposeInsets();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSystemBars();
        // Re-apply insets listener (including JS bridge) whenever the activity returns
        // to the foreground.
        exposeInsets();
    }
}
