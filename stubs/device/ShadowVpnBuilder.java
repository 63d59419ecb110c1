/*
 * Stand-in for the device's VPN layer, which Robolectric lacks (registered in
 * robolectric.properties): establish() gives a real descriptor, one end of a pipe, when
 * VpnService.prepare says consent was given, and null otherwise, as the platform does. The last
 * builder that established stays readable.
 */
package device;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;

@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    public static VpnService.Builder lastEstablished;
    @RealObject
    private VpnService.Builder realBuilder;

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        if (VpnService.prepare(RuntimeEnvironment.getApplication()) != null) {
            return null;
        }
        lastEstablished = this.realBuilder;
        return ParcelFileDescriptor.createPipe()[0];
    }
}
