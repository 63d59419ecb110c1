/*
 * Hosts the app's web view screen. A normal create turns on edge-to-edge drawing with a
 * version-specific implementation before the base setup, then sets an insets listener on the
 * content view and sends the back button to the page first. Once an instance has really been
 * destroyed, the next create restarts the app in a fresh task and ends the process instead. The
 * web view arrives later through setWebView, and only the back handler reads it.
 */
package net.valsaro.vpn;

import viewcompat.InsetsListener;
import viewcompat.ViewCompat;

import ui.BackCallback;
import ui.DarkModeCheck;
import ui.EdgeToEdgeDefaults;
import ui.EdgeToEdgeImpl;
import ui.EdgeToEdgeImplApi28;
import ui.EdgeToEdgeImplApi29;
import ui.EdgeToEdgeImplApi30;
import ui.SystemBarStyle;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import functions.Function1;

public final class MainActivity extends TauriActivity {
    /**
     * Static and volatile so that the flag set in onDestroy is seen by the next instance's
     * onCreate in the same process; ending the process resets it.
     */
    public static volatile boolean relaunching = false;
    public WebView webView;

    public static final class Companion {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // super.onCreate still runs so the lifecycle stays valid before the relaunch intent goes
        // out; NEW_TASK with CLEAR_TASK drops the old task's activities.
        if (relaunching) {
            super.onCreate(bundle);
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            java.lang.Runtime.getRuntime().exit(0);
            return;
        }
        Function1 darkModeCheck = DarkModeCheck.INSTANCE;
        SystemBarStyle statusBarStyle = new SystemBarStyle(0, 0, darkModeCheck);
        SystemBarStyle navigationBarStyle = new SystemBarStyle(EdgeToEdgeDefaults.scrim, EdgeToEdgeDefaults.scrimBorder, darkModeCheck);
        View decorView = getWindow().getDecorView();
        boolean statusBarIsDark = (Boolean) darkModeCheck.invoke(decorView.getResources());
        boolean navigationBarIsDark = (Boolean) darkModeCheck.invoke(decorView.getResources());
        int sdkInt = Build.VERSION.SDK_INT;
        // API 30 and up, 29, 28, and anything older each get their own implementation; for
        // example, SDK 29 picks EdgeToEdgeImplApi29.
        EdgeToEdgeImpl edgeToEdge = sdkInt >= 30 ? new EdgeToEdgeImplApi30() : sdkInt >= 29 ? new EdgeToEdgeImplApi29() : sdkInt >= 28 ? new EdgeToEdgeImplApi28() : new EdgeToEdgeImpl();
        edgeToEdge.enable(statusBarStyle, navigationBarStyle, getWindow(), decorView, statusBarIsDark, navigationBarIsDark);
        edgeToEdge.setUpSystemBars(getWindow());

        super.onCreate(bundle);
        View content = findViewById(android.R.id.content);
        ViewCompat.setOnApplyWindowInsetsListener(content, new InsetsListener(10));

        getOnBackPressedDispatcher().addCallback(this, new BackCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                // Let the page handle back first; without a web view the app goes to the background.
                WebView wv = MainActivity.this.webView;
                if (wv == null) {
                    MainActivity.this.moveTaskToBack(true);
                    return;
                }
                // The script yields true only if window.__onieBack exists and returns something
                // truthy, and a thrown error yields false; BackResultCallback receives the result.
                wv.evaluateJavascript("(function(){try{return !!(window.__onieBack&&window.__onieBack())}catch(e){return false}})()", new BackResultCallback(MainActivity.this));
            }
        });
    }

    @Override
    public final void onDestroy() {
        // A real destroy (not a configuration change) makes the next onCreate restart the app.
        if (!isChangingConfigurations()) {
            relaunching = true;
        }
        super.onDestroy();
    }

    @Override
    public final void setWebView(RustWebView rustWebView) {
        this.webView = rustWebView;
    }
}
