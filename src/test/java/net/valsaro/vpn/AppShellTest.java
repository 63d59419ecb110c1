package net.valsaro.vpn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Insets;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    @After
    public void reset() {
        MainActivity.relaunching = false;
        Rust.received.clear();
    }

    @Test
    public void launch() {
        View content = activity.findViewById(android.R.id.content);
        View shown = ((ViewGroup) content).getChildAt(0);
        assertTrue(shown instanceof RustWebView);
        assertEquals(shown, activity.webView);
        assertTrue(shadowOf(activity.webView).getJavascriptInterface("ipc") instanceof Ipc);
        assertEquals(0, activity.getWindow().getStatusBarColor());
        assertEquals(ui.EdgeToEdgeDefaults.scrim, activity.getWindow().getNavigationBarColor());
    }

    @Test
    public void backAsksThePageFirst() {
        activity.onBackPressed();
        ShadowWebView page = shadowOf(activity.webView);
        assertTrue(page.getLastEvaluatedJavascript().contains("__onieBack"));
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void backWithoutWebViewMovesTaskBack() {
        activity.setWebView(null);
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void pageMessagesReachTheCore() {
        Ipc ipc = (Ipc) shadowOf(activity.webView).getJavascriptInterface("ipc");
        ipc.postMessage(null);
        ipc.postMessage("{\"cmd\":\"x\"}");
        assertEquals(1, Rust.received.size());
        assertArrayEquals(new Object[]{"main", ipc.webViewClient.ipcHandle, "{\"cmd\":\"x\"}"}, Rust.received.get(0));
    }

    @Test
    public void contentIsPaddedByNavigationBarsAndImeOnly() {
        View content = activity.findViewById(android.R.id.content);
        content.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 24, 0, 0))
                .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 48))
                .setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 300)).build());
        assertEquals(0, content.getPaddingTop());
        assertEquals(300, content.getPaddingBottom());
    }

    @Test
    public void realDestroyMarksRelaunch() {
        controller.pause().stop().destroy();
        assertTrue(MainActivity.relaunching);
    }
}
