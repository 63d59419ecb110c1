/*
 * Answers two permission questions: whether this app's manifest requests a given permission, and
 * whether every permission in a list is currently granted.
 */
package net.valsaro.vpn;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import collections.Collections;
import permissions.PermissionChecks;
import platform.PackageManagerCompat;

public final class PermissionHelper {
    /**
     * Reads requestedPermissions from the app's own PackageInfo, using the flags API on 33 and
     * above. Any exception, a null PackageInfo or a null or empty array yields false.
     */
    public static boolean isPermissionRequested(Context context, String permission) {
        String[] requestedPermissions;
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = Build.VERSION.SDK_INT >= 33 ? pm.getPackageInfo(packageName, PackageManagerCompat.permissionsFlags()) : pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            requestedPermissions = packageInfo != null ? packageInfo.requestedPermissions : null;
        } catch (Exception e) {
            requestedPermissions = null;
        }
        if (requestedPermissions != null && requestedPermissions.length != 0) {
            List<String> requested = new ArrayList<>(Collections.toList(Arrays.copyOf(requestedPermissions, requestedPermissions.length)));
            if (requested.contains(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops at the first permission that is not granted. An empty array returns true.
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        for (String p : permissions) {
            if (PermissionChecks.checkSelf(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
