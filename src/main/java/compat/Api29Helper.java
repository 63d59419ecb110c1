package compat;

import android.app.Notification;

/**
 * Calls that exist from API 29.
 */
public final class Api29Helper {
    public static void setContextual(Notification.Action.Builder builder, boolean contextual) {
        builder.setContextual(contextual);
    }

    public static void setAllowSystemGeneratedContextualActions(Notification.Builder builder, boolean allowed) {
        builder.setAllowSystemGeneratedContextualActions(allowed);
    }

    public static void setBubbleMetadata(Notification.Builder builder, Notification.BubbleMetadata data) {
        builder.setBubbleMetadata(data);
    }
}
