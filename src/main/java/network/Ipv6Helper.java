package network;

import android.net.VpnService;

/**
 * Tunnel settings that exist from API 29.
 */
public final class Ipv6Helper {
    /**
     * The tunnel is not metered, so apps treat it like the network beneath it.
     */
    public static void configure(VpnService.Builder builder) {
        builder.setMetered(false);
    }
}
