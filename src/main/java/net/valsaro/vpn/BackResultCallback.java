package net.valsaro.vpn;

import android.webkit.ValueCallback;

/**
 * Receives the page's answer to a back press: "true" means the page handled it, anything else
 * sends the task to the background.
 */
public final class BackResultCallback implements ValueCallback<String> {
    private final MainActivity activity;

    public BackResultCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceiveValue(String value) {
        if (!"true".equals(value)) {
            this.activity.moveTaskToBack(true);
        }
    }
}
