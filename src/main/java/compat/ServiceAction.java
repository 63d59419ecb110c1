package compat;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

/**
 * One notification action: its title and the intent it sends. It has no icon and no extras of its
 * own, allows generated replies and shows user interface.
 */
public final class ServiceAction {
    public final CharSequence title;
    public final PendingIntent intent;
    public IconCompat icon;
    public Bundle extras;
    public boolean allowGeneratedReplies = true;
    public boolean showsUserInterface = true;

    public ServiceAction(CharSequence title, PendingIntent intent) {
        this.title = title;
        this.intent = intent;
    }
}
