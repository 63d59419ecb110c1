package compat;

import android.app.Notification;
import android.app.Service;

/**
 * From API 34 a foreground service has to name its type.
 */
public final class ForegroundApi34 {
    public static void startForeground(Service service, int id, Notification notification, int type) {
        service.startForeground(id, notification, type);
    }
}
