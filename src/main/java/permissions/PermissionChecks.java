package permissions;

import android.content.Context;

public final class PermissionChecks {
    /**
     * 0 when this app holds the permission, -1 when it does not.
     */
    public static int checkSelf(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
