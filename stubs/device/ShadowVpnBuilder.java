/*
 * Stand-in for the device's VPN layer, which Robolectric lacks (registered in
 * robolectric.properties): establish() gives a real descriptor, one end of a pipe, when
 * VpnService.prepare says consent was given, and null otherwise, as the platform does. The last
 * builder that established stays readable. Android's builder parses address strings with a libcore
 * call that the JVM lacks, so the string forms parse them with the JDK and go on to the
 * InetAddress forms, and apps are looked up in the app's package manager.
 */
package device;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.net.InetAddress;

@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    public static VpnService.Builder lastEstablished;
    @RealObject
    private VpnService.Builder realBuilder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) throws IOException {
        return this.realBuilder.addAddress(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) throws IOException {
        return this.realBuilder.addRoute(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) throws IOException {
        return this.realBuilder.addDnsServer(InetAddress.getByName(address));
    }

    @Implementation
    protected void verifyApp(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        if (VpnService.prepare(RuntimeEnvironment.getApplication()) != null) {
            return null;
        }
        lastEstablished = this.realBuilder;
        // Robolectric cannot detach a descriptor (that takes libcore), so this one hands over its fd.
        return new ParcelFileDescriptor(ParcelFileDescriptor.createPipe()[0]) {
            @Override
            public int detachFd() {
                return getFd();
            }
        };
    }
}
