package ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a back press to the callback added last that is enabled.
 */
public final class OnBackPressedDispatcher {
    private final List<BackCallback> callbacks = new ArrayList<>();

    public final void addCallback(Object owner, BackCallback callback) {
        this.callbacks.add(callback);
    }

    /**
     * False when no enabled callback took the press, so the caller's default back applies.
     */
    public final boolean onBackPressed() {
        for (int i = this.callbacks.size() - 1; i >= 0; i--) {
            BackCallback callback = this.callbacks.get(i);
            if (callback.enabled) {
                callback.handleOnBackPressed();
                return true;
            }
        }
        return false;
    }
}
