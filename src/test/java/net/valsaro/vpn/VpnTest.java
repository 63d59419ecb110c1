/*
 * Tests OnieVpnPlugin's VPN commands together with OnieVpnService under Robolectric, with
 * ShadowVpnBuilder standing in for the platform tunnel. vpnStart leaves its call waiting in static
 * fields of OnieVpnService and starts the service. The call is answered later: resolved with the
 * tunnel's fd once the service builds it, or rejected on denial, timeout, supersession or a
 * refused tunnel. The tests play the host by running the service from the recorded intent. They
 * then check the tunnel's routes and addresses, the foreground notification, and three ways a
 * tunnel ends.
 */
package net.valsaro.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.net.IpPrefix;
import android.net.LinkAddress;
import android.os.Looper;

import app.tauri.plugin.Invoke;

import device.ShadowVpnBuilder;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.List;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VpnTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final OnieVpnPlugin plugin = new OnieVpnPlugin(activity);

    @Before
    public void reset() {
        OnieVpnService.pendingCallback = null;
        OnieVpnService.pendingToken = null;
        OnieVpnService.running = false;
        OnieVpnService.instance = null;
        ShadowVpnBuilder.lastEstablished = null;
        ShadowVpnService.setPrepareResult(null);
    }

    private Invoke start(String args) {
        Invoke invoke = new Invoke(args);
        plugin.vpnStart(invoke);
        return invoke;
    }

    /** The host's part: runs the service with the intent that startForegroundService recorded. */
    private ServiceController<OnieVpnService> runService() {
        // Each call takes the next intent that startForegroundService recorded, so runService is
        // called once per start that reached the service.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        // create() runs onCreate and startCommand(0, 1) runs onStartCommand with no flags and
        // start id 1, which is where the tunnel gets built.
        return Robolectric.buildService(OnieVpnService.class, intent).create().startCommand(0, 1);
    }

    private boolean active() throws JSONException {
        Invoke invoke = new Invoke("{}");
        plugin.vpnActive(invoke);
        return invoke.result.getBoolean("active");
    }

    private static boolean hasRoute(String address, int prefixLength) throws UnknownHostException {
        IpPrefix prefix = new IpPrefix(InetAddress.getByName(address), prefixLength);
        return ShadowVpnBuilder.lastEstablished.routes().stream().anyMatch(r -> r.getDestination().equals(prefix));
    }

    private static boolean hasAddress(String address) throws UnknownHostException {
        InetAddress wanted = InetAddress.getByName(address);
        // The builder's addresses are read from its private mAddresses field by reflection, since
        // the builder exposes no getter for them.
        List<LinkAddress> addresses = ReflectionHelpers.getField(ShadowVpnBuilder.lastEstablished, "mAddresses");
        return addresses.stream().anyMatch(a -> a.getAddress().equals(wanted));
    }

    @Test
    public void startWithConsentBuildsTheTunnel() throws JSONException, UnknownHostException {
        Invoke invoke = start("{}");
        // vpnStart does not answer by itself; the call stays open until the service runs.
        assertEquals(0, invoke.answers);
        OnieVpnService service = runService().get();
        // The fd comes from the shadow's pipe descriptor, so any non-negative number is accepted.
        assertTrue(invoke.result.getInt("fd") >= 0);
        assertTrue(active());
        assertTrue(hasRoute("0.0.0.0", 0) && hasRoute("::", 0) && hasAddress("fd00:6f6e:6965::2"));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The notification must be ongoing, and its first action must be the disconnect button.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(service.getString(R.string.vpn_disconnect), notification.actions[0].title.toString());
        // The first start asks for POST_NOTIFICATIONS. After a second start, the same request
        // object is still the latest, so the permission is asked only once.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals("android.permission.POST_NOTIFICATIONS", asked.requestedPermissions[0]);
        start("{}");
        runService();
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void ipv6FalseLeavesIpv6OutOfTheTunnel() throws UnknownHostException {
        // With ipv6 false, only the IPv4 default route is added: no ::/0 route and no
        // fd00:6f6e:6965::2 address.
        start("{\"ipv6\":false}");
        runService();
        assertTrue(hasRoute("0.0.0.0", 0));
        assertFalse(hasRoute("::", 0) || hasAddress("fd00:6f6e:6965::2"));
    }

    private Intent askConsent(Invoke invoke) {
        // A non-null prepare result means consent is needed, so vpnStart launches that intent for
        // a result instead of starting the service. The test reads the intent back.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.CONSENT"));
        plugin.vpnStart(invoke);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void consentScreenDecidesTheStart() throws JSONException {
        Invoke approved = new Invoke("{}");
        Intent consent = askConsent(approved);
        assertEquals("android.net.vpn.CONSENT", consent.getAction());
        // prepare is cleared before the result arrives so that the shadow's establish hands out a
        // descriptor once the start resumes.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null);
        runService();
        assertTrue(approved.result.getInt("fd") >= 0);

        Invoke denied = new Invoke("{}");
        shadowOf(activity).receiveResult(askConsent(denied), Activity.RESULT_CANCELED, null);
        assertEquals("vpn_permission_denied", denied.error);

        Invoke late = new Invoke("{}");
        consent = askConsent(late);
        // A result arriving after 111 seconds of waiting does not revive the call: its answer is
        // the vpn_consent_timeout rejection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(111));
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null);
        assertEquals("vpn_consent_timeout", late.error);
    }

    @Test
    public void aNewerStartSupersedesTheWaitingOne() throws JSONException {
        Invoke first = start("{}");
        // The second start rejects the first with "superseded". The single service run then
        // resolves only the second, and the first has been answered just once.
        Invoke second = start("{}");
        assertEquals("superseded", first.error);
        runService();
        assertTrue(second.result.getInt("fd") >= 0);
        assertEquals(1, first.answers);
    }

    @Test
    public void startWithoutAnswerTimesOutAfter15Seconds() throws JSONException {
        Invoke invoke = start("{}");
        // At 14 seconds there is still no answer; one more second reaches the 15-second limit and
        // rejects with vpn_start_timeout. A service that starts after that stops itself and is not
        // active.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(0, invoke.answers);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("vpn_start_timeout", invoke.error);
        OnieVpnService late = runService().get();
        assertTrue(shadowOf(late).isStoppedBySelf());
        assertFalse(active());
    }

    @Test
    public void refusedTunnelRejectsNotPrepared() throws JSONException {
        Invoke invoke = start("{}");
        // prepare now needs consent again after the start was accepted, so the shadow's establish
        // returns null and the service rejects with vpn_not_prepared.
        ShadowVpnService.setPrepareResult(new Intent());
        OnieVpnService service = runService().get();
        assertEquals("vpn_not_prepared", invoke.error);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(active());
    }

    @Test
    public void stopDisconnectAndRevokeEndTheTunnel() throws JSONException {
        // Way 0 is the vpnStop command, way 1 is the notification's disconnect action, and way 2
        // is the system revoking the tunnel. The statics are not reset between rounds, so each way
        // must leave things ready for the next start.
        for (int way = 0; way < 3; way++) {
            start("{}");
            ServiceController<OnieVpnService> controller = runService();
            OnieVpnService service = controller.get();
            assertTrue(active());
            if (way == 0) {
                Invoke stop = new Invoke("{}");
                // vpnStop answers at once, but the teardown finishes on the main looper, hence the
                // idle before checking.
                plugin.vpnStop(stop);
                assertEquals(1, stop.answers);
                shadowOf(Looper.getMainLooper()).idle();
            } else if (way == 1) {
                Notification notification = shadowOf(service).getLastForegroundNotification();
                // The action's saved intent is delivered to the same service as a second start
                // command, with start id 2.
                controller.withIntent(shadowOf(notification.actions[0].actionIntent).getSavedIntent()).startCommand(0, 2);
            } else {
                service.onRevoke();
            }
            // Each way must leave the tunnel inactive, with the service stopped by itself, out of
            // the foreground and its notification removed.
            assertFalse(active());
            assertTrue(shadowOf(service).isStoppedBySelf());
            assertTrue(shadowOf(service).isForegroundStopped());
            assertTrue(shadowOf(service).getNotificationShouldRemoved());
        }
    }
}
