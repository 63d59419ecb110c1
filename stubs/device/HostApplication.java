/*
 * Stand-in host setup for Robolectric runs (named in robolectric.properties): installs the device
 * keystore stand-in that a phone provides.
 */
package device;

import android.app.Application;

import java.security.Security;

public final class HostApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }
}
