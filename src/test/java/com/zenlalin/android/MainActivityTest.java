/*
 * Robolectric tests start MainActivity through the package's own launch intent and check its
 * Capacitor bridge, its system-bar visibility, its display-cutout mode and the inset script it
 * sends to the WebView. Each test reads the visible bars and the script through
 * assertBarsAndInsets, which feeds fixed pixel insets in and compares the JavaScript that comes
 * out. Qualifiers set with setQualifiers apply to every later launch or configuration change in
 * the same test, so the order of calls decides the orientation.
 */
package com.zenlalin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Insets;
import android.os.Looper;
import android.view.WindowInsets;
import android.view.WindowManager;
import com.capacitor.rateApp.CapacitorRateAppPlugin;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "port-xxhdpi")
public class MainActivityTest {
    /**
     * Mask of status and navigation bars, so visibleBars ignores every other inset type in the
     * requested set.
     */
    private static final int BARS = WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars();

    private static ActivityController<MainActivity> launch() {
        var app = RuntimeEnvironment.getApplication();
        var intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the launcher entry of the manifest points at another activity.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static int visibleBars(MainActivity activity) {
        return activity.getWindow().getInsetsController().getRequestedVisibleTypes() & BARS;
    }

    /** Checks the visible bars, then sends 96 px top and 48 px bottom bars and checks the WebView's script. */
    private static void assertBarsAndInsets(MainActivity activity, int bars, int top, int bottom) {
        assertEquals(bars, visibleBars(activity));
        // Runs pending main-looper work first, so the dispatch below meets the layout that is
        // already settled.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(android.R.id.content).dispatchApplyWindowInsets(
            new WindowInsets.Builder().setInsets(BARS, Insets.of(0, 96, 0, 48)).build());
        // Lets posted work finish before the last evaluated script is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Portrait expects raw pixels divided by the xxhdpi density of 3, so 96 becomes 32 and 48
        // becomes 16.
        assertEquals("window.AndroidInsets = {\"topInset\":" + top + ",\"bottomInset\":" + bottom + "};"
            + " window.dispatchEvent(new Event('AndroidInsetsUpdated'));",
            shadowOf(activity.getBridge().getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void launchMakesBridgeWithWebViewAndRegistersPlugin() {
        MainActivity activity = launch().get();
        // The WebView must sit directly in the content frame.
        assertSame(activity.findViewById(android.R.id.content), activity.getBridge().getWebView().getParent());
        assertEquals(List.of(CapacitorRateAppPlugin.class), activity.getBridge().plugins);
    }

    @Test
    public void barsAndInsetsOnStart() {
        assertBarsAndInsets(launch().get(), BARS, 32, 16);
        // Later launches in this test start in landscape.
        RuntimeEnvironment.setQualifiers("+land");
        MainActivity activity = launch().get();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
            activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertBarsAndInsets(activity, 0, 8, 0);
    }

    @Test
    public void rotationAppliesBothAgain() {
        var controller = launch();
        MainActivity activity = controller.get();
        RuntimeEnvironment.setQualifiers("+land");
        // assertSame shows that rotation keeps the same activity instead of recreating it.
        assertSame(activity, controller.configurationChange().get());
        assertBarsAndInsets(activity, 0, 8, 0);
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertBarsAndInsets(activity, BARS, 32, 16);
    }

    @Test
    public void resumeHidesBarsShownMeanwhileInLandscape() {
        RuntimeEnvironment.setQualifiers("+land");
        var controller = launch();
        // Bars shown while in landscape must be hidden again by the pause and resume below.
        controller.get().getWindow().getInsetsController().show(BARS);
        assertEquals(BARS, visibleBars(controller.get()));
        assertEquals(0, visibleBars(controller.pause().resume().get()));
    }
}
