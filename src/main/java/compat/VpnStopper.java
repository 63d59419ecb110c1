package compat;

import android.app.Service;

public final class VpnStopper {
    /**
     * Flag 1 (STOP_FOREGROUND_REMOVE) also removes the notification.
     */
    public static void stopForeground(Service service, int flags) {
        service.stopForeground(flags);
    }
}
