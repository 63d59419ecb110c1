/*
 * Carries the ipv6 flag of a Tauri invoke call, which is true unless it is set otherwise.
 */
package net.valsaro.vpn;

import app.tauri.annotation.InvokeArg;

@InvokeArg
public final class VpnArgs {
    private boolean ipv6 = true;

    public final boolean getIpv6() {
        return this.ipv6;
    }

    public final void setIpv6(boolean ipv6) {
        this.ipv6 = ipv6;
    }
}
