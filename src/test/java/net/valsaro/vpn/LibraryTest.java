/*
 * Tests PermissionHelper and Logger against the Robolectric application. They cover whether a
 * permission is declared in the manifest, whether every permission in a list is granted, and how a
 * log tag is joined from names.
 */
package net.valsaro.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void permissionRequestedMeansDeclaredInTheManifest() {
        // Nothing has been granted yet in this test, so a true result shows this checks only that
        // the manifest declares the permission, not that it is granted.
        assertTrue(PermissionHelper.isPermissionRequested(app, "android.permission.POST_NOTIFICATIONS"));
        assertFalse(PermissionHelper.isPermissionRequested(app, "android.permission.CAMERA"));
    }

    @Test
    public void allPermissionsMeansAllGranted() {
        String[] both = {"android.permission.POST_NOTIFICATIONS", "android.permission.FOREGROUND_SERVICE"};
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        assertFalse(PermissionHelper.hasAllPermissions(app, both));
        shadowOf(app).grantPermissions("android.permission.FOREGROUND_SERVICE");
        assertTrue(PermissionHelper.hasAllPermissions(app, both));
        // An empty list has nothing left ungranted, so it counts as all granted.
        assertTrue(PermissionHelper.hasAllPermissions(app, new String[0]));
    }

    @Test
    public void logTagJoinsItsNames() {
        assertEquals("Tauri", Logger.Companion.buildTag());
        // Each name is appended to the fixed "Tauri" prefix after a slash; with no names, the bare
        // prefix is the tag.
        assertEquals("Tauri/a/b", Logger.Companion.buildTag("a", "b"));
    }
}
