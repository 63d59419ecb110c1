package tasks;

import net.valsaro.vpn.OnieVpnService;

/**
 * Posted with a delay for one connect attempt. When it runs and that attempt's token still waits,
 * the attempt fails with "vpn_start_timeout"; an attempt that already has its result is left alone.
 */
public final class TimeoutTask implements Runnable {
    public final int id;
    public final Object token;

    public TimeoutTask(int id, Object token) {
        this.id = id;
        this.token = token;
    }

    @Override
    public final void run() {
        if (OnieVpnService.pendingToken == this.token) {
            OnieVpnService.Companion.reportResult(null, "vpn_start_timeout");
        }
    }
}
