package platform;

import android.content.pm.PackageManager;
import android.net.IpPrefix;
import android.net.VpnService;

import java.net.InetAddress;

/**
 * Calls that exist from API 33.
 */
public final class PackageManagerCompat {
    /**
     * The package-info flags that ask for the requested permissions.
     */
    public static PackageManager.PackageInfoFlags permissionsFlags() {
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
    }

    public static IpPrefix createIpPrefix(InetAddress address, int prefixLength) {
        return new IpPrefix(address, prefixLength);
    }

    public static VpnService.Builder excludeRoute(VpnService.Builder builder, IpPrefix prefix) {
        return builder.excludeRoute(prefix);
    }
}
