package ui;

/**
 * Handles a back press while it is enabled.
 */
public abstract class BackCallback {
    public boolean enabled;

    public BackCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void handleOnBackPressed();
}
