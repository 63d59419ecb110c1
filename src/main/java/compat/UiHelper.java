package compat;

import android.app.Notification;

/**
 * Calls that exist from API 31.
 */
public final class UiHelper {
    public static void setAuthenticationRequired(Notification.Action.Builder builder, boolean required) {
        builder.setAuthenticationRequired(required);
    }

    public static void setForegroundServiceBehavior(Notification.Builder builder, int behavior) {
        builder.setForegroundServiceBehavior(behavior);
    }
}
