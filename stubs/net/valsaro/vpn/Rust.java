/*
 * Stand-in for the app's native core, a host program that is not rebuilt here: it hands out
 * message channel handles and keeps the messages it receives where a run can read them.
 */
package net.valsaro.vpn;

import java.util.ArrayList;
import java.util.List;

public final class Rust {
    /**
     * Each message received, as {webViewId, ipcHandle, message}.
     */
    public static final List<Object[]> received = new ArrayList<>();
    private static long lastHandle;

    /**
     * A new handle for one web view client's channel.
     */
    public static synchronized long newIpcHandle() {
        return ++lastHandle;
    }

    public static synchronized void ipc(String webViewId, long ipcHandle, String message) {
        received.add(new Object[]{webViewId, ipcHandle, message});
    }
}
