package net.valsaro.vpn;

/**
 * Stops the running VPN service, if there is one.
 */
public final class StopServiceTask implements Runnable {
    @Override
    public final void run() {
        OnieVpnService service = OnieVpnService.instance;
        if (service != null) {
            service.stopVpn();
        }
    }
}
