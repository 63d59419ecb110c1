package compat;

import android.app.Notification;
import android.app.Service;

/**
 * Calls that exist from API 29.
 */
public final class ForegroundCompat {
    public static void startForeground(Service service, int id, Notification notification, int type) {
        service.startForeground(id, notification, type);
    }
}
