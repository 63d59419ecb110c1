package compat;

import android.app.Notification;

/**
 * Calls that exist from API 28.
 */
public final class SemanticHelper {
    public static void setSemanticAction(Notification.Action.Builder builder, int semanticAction) {
        builder.setSemanticAction(semanticAction);
    }
}
