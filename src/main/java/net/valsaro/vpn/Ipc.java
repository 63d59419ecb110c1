/*
 * Carries page-to-native messages: the JavaScript-exposed postMessage forwards each non-null
 * string to Rust.ipc, together with the web view's id and the client's ipc handle.
 */
package net.valsaro.vpn;

import android.webkit.JavascriptInterface;

public final class Ipc {
    public final RustWebView webView;
    public final RustWebViewClient webViewClient;

    public Ipc(RustWebView webView, RustWebViewClient webViewClient) {
        this.webView = webView;
        this.webViewClient = webViewClient;
    }

    @JavascriptInterface
    public final void postMessage(String message) {
        if (message != null) {
            Rust.ipc(this.webView.getWebViewId(), this.webViewClient.ipcHandle, message);
        }
    }
}
