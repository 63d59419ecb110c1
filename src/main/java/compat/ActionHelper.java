package compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

public final class ActionHelper {
    public static Notification.Action.Builder createActionBuilder(Icon icon, CharSequence title, PendingIntent intent) {
        return new Notification.Action.Builder(icon, title, intent);
    }

    public static void setLargeIcon(Notification.Builder builder, Bitmap icon) {
        builder.setLargeIcon(icon);
    }
}
