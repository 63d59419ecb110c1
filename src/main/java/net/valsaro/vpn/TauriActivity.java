package net.valsaro.vpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.tauri.plugin.Plugin;

import result.ActivityResult;

import ui.OnBackPressedDispatcher;

/**
 * Shows the app's page in a RustWebView whose JavaScript reaches the native core through the ipc
 * interface.
 */
public abstract class TauriActivity extends Activity {
    private final OnBackPressedDispatcher onBackPressedDispatcher = new OnBackPressedDispatcher();
    /**
     * The plugin that started an activity for a result and waits for it.
     */
    public Plugin resultPlugin;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        RustWebView webView = new RustWebView(this, "main");
        RustWebViewClient client = new RustWebViewClient();
        webView.setWebViewClient(client);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Ipc(webView, client), "ipc");
        setContentView(webView);
        setWebView(webView);
    }

    public abstract void setWebView(RustWebView rustWebView);

    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return this.onBackPressedDispatcher;
    }

    @Override
    public void onBackPressed() {
        if (!this.onBackPressedDispatcher.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Plugin plugin = this.resultPlugin;
        if (plugin != null) {
            this.resultPlugin = null;
            plugin.onActivityResult(new ActivityResult(resultCode, data));
        }
    }
}
