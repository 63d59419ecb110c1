package net.valsaro.vpn;

import android.webkit.WebViewClient;

/**
 * The web view client of one RustWebView; the native core knows this client's message channel by
 * ipcHandle.
 */
public final class RustWebViewClient extends WebViewClient {
    public final long ipcHandle = Rust.newIpcHandle();
}
