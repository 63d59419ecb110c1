package net.valsaro.vpn;

import android.content.Context;
import android.webkit.WebView;

/**
 * A web view that the native core knows by its id.
 */
public final class RustWebView extends WebView {
    private final String webViewId;

    public RustWebView(Context context, String webViewId) {
        super(context);
        this.webViewId = webViewId;
    }

    public final String getWebViewId() {
        return this.webViewId;
    }
}
