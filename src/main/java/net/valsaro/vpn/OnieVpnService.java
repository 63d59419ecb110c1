/*
 * Runs a VPN service that, on a connect request, promotes itself to a foreground service with an
 * ongoing notification, builds a tunnel carrying all IPv4 (and optionally IPv6) traffic while
 * leaving this app outside it, and hands the tunnel's raw file descriptor to a waiting callback.
 * Outside code stores pendingCallback before sending the CONNECT intent, and
 * Companion.reportResult delivers one descriptor-or-error result to it and then clears it. The
 * volatile running and instance fields let other threads see whether a tunnel is live and which
 * service object holds it. stopVpn, onRevoke and onDestroy all clear running.
 */
package net.valsaro.vpn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.core.graphics.drawable.IconCompat;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import collections.Collections;
import compat.ActionBuilderHelper;
import compat.Api29Helper;
import compat.BuilderHelper;
import compat.ActionHelper;
import compat.ReplyHelper;
import compat.BuilderCompat;
import compat.SemanticHelper;
import compat.UiHelper;
import compat.VpnStopper;
import compat.ForegroundCompat;
import compat.ForegroundApi34;
import compat.ServiceAction;
import network.Ipv6Helper;
import platform.PackageManagerCompat;
import sets.CompactSet;
import tuples.RouteEntry;

import callback.ConnectCallback;

public final class OnieVpnService extends VpnService {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the service being
     * destroyed, so a newer instance is not wiped by an older one's teardown.
     */
    public static volatile OnieVpnService instance;
    /**
     * Set true only after establish returned a descriptor. The end of onStartCommand reads it to
     * decide whether a start with nothing to do should stop the service.
     */
    public static volatile boolean running;
    /**
     * If this is null when CONNECT arrives, the connect is abandoned and no result is reported.
     */
    public static ConnectCallback pendingCallback;
    /**
     * Cleared together with pendingCallback in reportResult.
     */
    public static Object pendingToken;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Creates the low-importance, badge-free channel "vpn" only when it is missing, then builds
     * the notification. Most values are copied from a blank Notification template, so apart from
     * the time, icon, title, text, content intent and the two flags set below, the builder
     * receives nulls, zeros and defaults.
     */
    public final Notification buildNotification() {
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        if (notificationManager.getNotificationChannel("vpn") == null) {
            NotificationChannel channel = new NotificationChannel("vpn", getString(2131689644), NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }
        // Tapping the action restarts this service with the DISCONNECT action, which
        // onStartCommand routes to stopVpn.
        PendingIntent disconnectIntent = PendingIntent.getService(this, 1, new Intent(this, OnieVpnService.class).setAction("net.valsaro.vpn.action.DISCONNECT"), PendingIntent.FLAG_IMMUTABLE);
        List<ServiceAction> actions = new ArrayList<>();
        ArrayList personList = new ArrayList();
        ArrayList invisibleActionList = new ArrayList();
        Notification template = new Notification();
        template.when = System.currentTimeMillis();
        template.audioStreamType = Notification.STREAM_DEFAULT;
        ArrayList people = new ArrayList();
        template.icon = 2131165336;
        String title = getString(2131689645);
        // Long strings are cut to their first 5120 characters. For example, a 6000-character title
        // keeps characters 0 to 5119, and a null title passes through as null.
        CharSequence limitedTitle = title != null && title.length() > 5120 ? title.subSequence(0, 5120) : title;
        String text = getString(2131689647);
        CharSequence limitedText = text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // These two bits are read back on the builder line through bit tests, giving
        // setOngoing(true) and setOnlyAlertOnce(true).
        template.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE;
        actions.add(new ServiceAction(getString(2131689646), disconnectIntent));
        Bundle extender = new Bundle();
        Notification.Builder builder = BuilderCompat.createBuilder(this, "vpn");
        builder.setWhen(template.when).setSmallIcon(template.icon, template.iconLevel).setContent(template.contentView).setTicker(template.tickerText, null).setVibrate(template.vibrate).setLights(template.ledARGB, template.ledOnMS, template.ledOffMS).setOngoing((template.flags & Notification.FLAG_ONGOING_EVENT) != 0).setOnlyAlertOnce((template.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0).setAutoCancel((template.flags & Notification.FLAG_AUTO_CANCEL) != 0).setDefaults(template.defaults).setContentTitle(limitedTitle).setContentText(limitedText).setContentInfo(null).setContentIntent(contentIntent).setDeleteIntent(template.deleteIntent).setFullScreenIntent(null, (template.flags & Notification.FLAG_HIGH_PRIORITY) != 0).setNumber(0).setProgress(0, 0, false);
        ActionHelper.setLargeIcon(builder, null);
        builder.setSubText(null).setUsesChronometer(false).setPriority(Notification.PRIORITY_DEFAULT);
        // The list holds one action. Its extras are copied into a new Bundle, so the puts below
        // never change the action's own bundle.
        for (ServiceAction action : actions) {
            IconCompat icon = action.icon;
            boolean allowGeneratedReplies = action.allowGeneratedReplies;
            Notification.Action.Builder actionBuilder = ActionHelper.createActionBuilder(icon != null ? icons.IconHelper.toIcon(icon, null) : null, action.title, action.intent);
            Bundle mExtras = action.extras;
            Bundle extras = mExtras != null ? new Bundle(mExtras) : new Bundle();
            extras.putBoolean("android.support.allowGeneratedReplies", allowGeneratedReplies);
            ReplyHelper.setAllowGeneratedReplies(actionBuilder, allowGeneratedReplies);
            extras.putInt("android.support.action.semanticAction", Notification.Action.SEMANTIC_ACTION_NONE);
            // The semantic action, contextual and authentication setters exist only from API 28,
            // 29 and 31 respectively. The extras bundle records the semantic value at every level.
            if (Build.VERSION.SDK_INT >= 28) {
                SemanticHelper.setSemanticAction(actionBuilder, Notification.Action.SEMANTIC_ACTION_NONE);
            }
            if (Build.VERSION.SDK_INT >= 29) {
                Api29Helper.setContextual(actionBuilder, false);
            }
            if (Build.VERSION.SDK_INT >= 31) {
                UiHelper.setAuthenticationRequired(actionBuilder, false);
            }
            extras.putBoolean("android.support.action.showsUserInterface", action.showsUserInterface);
            ActionBuilderHelper.addExtras(actionBuilder, extras);
            ActionBuilderHelper.addAction(builder, ActionBuilderHelper.buildAction(actionBuilder));
        }
        int sdkInt = Build.VERSION.SDK_INT;
        builder.setShowWhen(true);
        ActionBuilderHelper.setLocalOnly(builder, false);
        ActionBuilderHelper.setGroup(builder, null);
        ActionBuilderHelper.setSortKey(builder, null);
        ActionBuilderHelper.setGroupSummary(builder, false);
        BuilderHelper.setCategory(builder, "service");
        BuilderHelper.setColor(builder, Notification.COLOR_DEFAULT);
        BuilderHelper.setVisibility(builder, Notification.VISIBILITY_PRIVATE);
        BuilderHelper.setPublicVersion(builder, null);
        BuilderHelper.setSound(builder, template.sound, template.audioAttributes);
        // Below API 28, person URIs and people are merged through a CompactSet sized to their
        // combined count. Both start empty here, so people stays empty and no addPerson call runs.
        if (sdkInt < 28) {
            int capacity = personList.size();
            ArrayList personUris = new ArrayList(capacity);
            Iterator iterator = personList.iterator();
            // The list is never filled, so any element here is an error
            if (iterator.hasNext()) {
                iterator.next().getClass();
                throw new ClassCastException();
            }
            int personUriCount = personUris.size();
            int total = people.size() + personUriCount;
            CompactSet merged = new CompactSet(total);
            merged.addAll(personUris);
            merged.addAll(people);
            people = new ArrayList(merged);
        }
        if (!people.isEmpty()) {
            for (Object element : people) {
                String person = (String) element;
                BuilderHelper.addPerson(builder, person);
            }
        }
        Bundle notificationExtras;
        // With no invisible actions the extras stay null. Otherwise each action would be flattened
        // into a bundle keyed by its index ("0", "1", ...) under invisible_actions in the car
        // extensions.
        if (invisibleActionList.size() > 0) {
            notificationExtras = new Bundle();
            Bundle carExtensions = notificationExtras.getBundle("android.car.EXTENSIONS");
            if (carExtensions == null) {
                carExtensions = new Bundle();
            }
            Bundle carExtensionsCopy = new Bundle(carExtensions);
            Bundle invisibleActions = new Bundle();
            for (int i = 0; i < invisibleActionList.size(); i++) {
                ServiceAction invisibleAction = (ServiceAction) invisibleActionList.get(i);
                Bundle actionExtras = new Bundle();
                IconCompat icon = invisibleAction.icon;
                Bundle mExtras = invisibleAction.extras;
                actionExtras.putInt("icon", icon != null ? icon.b() : 0);
                actionExtras.putCharSequence("title", invisibleAction.title);
                actionExtras.putParcelable("actionIntent", invisibleAction.intent);
                Bundle copiedExtras = mExtras != null ? new Bundle(mExtras) : new Bundle();
                copiedExtras.putBoolean("android.support.allowGeneratedReplies", invisibleAction.allowGeneratedReplies);
                actionExtras.putBundle("extras", copiedExtras);
                actionExtras.putParcelableArray("remoteInputs", null);
                actionExtras.putBoolean("showsUserInterface", invisibleAction.showsUserInterface);
                actionExtras.putInt("semanticAction", Notification.Action.SEMANTIC_ACTION_NONE);
                invisibleActions.putBundle(Integer.toString(i), actionExtras);
            }
            carExtensions.putBundle("invisible_actions", invisibleActions);
            carExtensionsCopy.putBundle("invisible_actions", invisibleActions);
            notificationExtras.putBundle("android.car.EXTENSIONS", carExtensions);
            extender.putBundle("android.car.EXTENSIONS", carExtensionsCopy);
        } else {
            notificationExtras = null;
        }
        builder.setExtras(notificationExtras);
        ReplyHelper.setRemoteInputHistory(builder, null);
        BuilderCompat.setBadgeIconType(builder, Notification.BADGE_ICON_NONE);
        BuilderCompat.setSettingsText(builder, null);
        BuilderCompat.setShortcutId(builder, null);
        BuilderCompat.setTimeoutAfter(builder, 0L);
        BuilderCompat.setGroupAlertBehavior(builder, Notification.GROUP_ALERT_ALL);
        // The literal is non-empty, so this always runs and clears sound, defaults, lights and
        // vibration on the builder.
        if (!TextUtils.isEmpty("vpn")) {
            builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
        }
        if (sdkInt >= 28) {
            Iterator iterator = personList.iterator();
            // The list is never filled, so any element here is an error
            if (iterator.hasNext()) {
                iterator.next().getClass();
                throw new ClassCastException();
            }
        }
        if (sdkInt >= 29) {
            Api29Helper.setAllowSystemGeneratedContextualActions(builder, true);
            Api29Helper.setBubbleMetadata(builder, null);
        }
        if (sdkInt >= 31) {
            // From API 31 this asks the platform to show the notification at once instead of
            // deferring it.
            UiHelper.setForegroundServiceBehavior(builder, Notification.FOREGROUND_SERVICE_IMMEDIATE);
        }
        return builder.build();
    }

    /**
     * Clears running first so readers stop treating the tunnel as live, then removes the
     * notification and stops the service. No descriptor is closed here, because detachFd already
     * gave its ownership to the callback's receiver.
     */
    public final void stopVpn() {
        running = false;
        VpnStopper.stopForeground(this, Service.STOP_FOREGROUND_REMOVE);
        stopSelf();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Integer serviceType;
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            // The case values are the hash codes of the two action strings. The equals check
            // inside each case rejects any other string whose hash happens to match.
            switch (action.hashCode()) {
                case -1763955265:
                    if (action.equals("net.valsaro.vpn.action.CONNECT")) {
                        // The extra defaults to true, so IPv6 is routed unless the caller passes
                        // false.
                        boolean ipv6 = intent.getBooleanExtra("ipv6", true);
                        // With no receiver for the result, the service stops unless a tunnel is
                        // already running, so a stray connect does not tear down a live one.
                        if (pendingCallback == null) {
                            if (!running) {
                                stopVpn();
                            }
                            return START_NOT_STICKY;
                        }
                        // The service must be in the foreground before the tunnel is built. Any
                        // failure is reported with the exception's simple class name, for example
                        // "foreground_failed: SecurityException", and the service stops.
                        try {
                            Notification notification = buildNotification();
                            int sdkInt = Build.VERSION.SDK_INT;
                            // API 34 and above pass the special-use type. API 29 to 33 pass type
                            // 0, and older releases use the two-argument call.
                            if (sdkInt >= 34) {
                                serviceType = ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE;
                            } else {
                                serviceType = null;
                            }
                            int type = serviceType != null ? serviceType.intValue() : 0;
                            if (sdkInt >= 34) {
                                ForegroundApi34.startForeground(this, 1, notification, type);
                            } else if (sdkInt >= 29) {
                                ForegroundCompat.startForeground(this, 1, notification, type);
                            } else {
                                startForeground(1, notification);
                            }
                        } catch (Exception e) {
                            Companion.reportResult(null, "foreground_failed: " + e.getClass().getSimpleName());
                            stopSelf();
                            return START_NOT_STICKY;
                        }
                        VpnService.Builder tunnelBuilder;
                        try {
                            tunnelBuilder = new VpnService.Builder().setSession("ONIE VPN").setMtu(1500).addAddress("10.0.0.2", 32).addRoute("0.0.0.0", 0).addDnsServer("10.0.0.1").addDisallowedApplication(getPackageName());
                        } catch (PackageManager.NameNotFoundException e) {
                            throw sneakyThrow(e);
                        }
                        PendingIntent configureIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        VpnService.Builder builder = tunnelBuilder.setConfigureIntent(configureIntent);
                        // Adds a /128 IPv6 address and the default IPv6 route, so IPv6 traffic
                        // also enters the tunnel.
                        if (ipv6) {
                            builder.addAddress("fd00:6f6e:6965::2", 128).addRoute("::", 0);
                        }
                        if (Build.VERSION.SDK_INT >= 33) {
                            // Keep private and link-local ranges outside the tunnel
                            try {
                                // Each entry's first value is the address literal and its second
                                // value the prefix length. InetAddress.getByName parses a literal
                                // without a DNS lookup.
                                for (RouteEntry route : Collections.toList(new RouteEntry[]{new RouteEntry("192.168.0.0", 16), new RouteEntry("172.16.0.0", 12), new RouteEntry("169.254.0.0", 16)})) {
                                    String address = (String) route.first;
                                    int prefixLength = ((Number) route.second).intValue();
                                    PackageManagerCompat.excludeRoute(builder, PackageManagerCompat.createIpPrefix(InetAddress.getByName(address), prefixLength));
                                }
                            } catch (UnknownHostException e) {
                                // Passed on unchecked, as onStartCommand cannot declare it
                                throw sneakyThrow(e);
                            }
                        }
                        if (Build.VERSION.SDK_INT >= 29) {
                            Ipv6Helper.configure(builder);
                        }
                        ParcelFileDescriptor tun = null;
                        try {
                            // establish returns null when the user has not granted VPN consent. An
                            // exception is swallowed and leaves tun null, so both cases are
                            // reported as vpn_not_prepared.
                            tun = builder.establish();
                        } catch (Exception e) {
                        }
                        if (tun == null) {
                            stopVpn();
                            Companion.reportResult(null, "vpn_not_prepared");
                            return START_NOT_STICKY;
                        }
                        running = true;
                        // detachFd returns the raw descriptor and releases the
                        // ParcelFileDescriptor's hold on it, so whoever receives the integer must
                        // close it.
                        Companion.reportResult(Integer.valueOf(tun.detachFd()), null);
                        return START_NOT_STICKY;
                    }
                    break;
                case 239696775:
                    if (action.equals("net.valsaro.vpn.action.DISCONNECT")) {
                        stopVpn();
                        return START_NOT_STICKY;
                    }
                    break;
            }
        }
        // This is reached for a null or unmatched action. The service stops only when no tunnel is
        // active.
        if (!running) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /**
     * Generic erasure makes the cast unchecked, so a checked exception escapes without a throws
     * clause. The RuntimeException return type lets callers write throw sneakyThrow(e), so the
     * compiler sees that the path ends.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public final void onDestroy() {
        running = false;
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onRevoke() {
        // The system calls this when the VPN permission is withdrawn. The service stops and any
        // receiver is left with the descriptor it already holds.
        stopVpn();
    }

    public static final class Companion {
        /**
         * Calls in this class pass either a descriptor or an error string. Both statics are
         * cleared before onResult runs, so a new callback installed from inside onResult is not
         * wiped, and a second report with no callback is dropped.
         */
        public static void reportResult(Integer fd, String error) {
            ConnectCallback callback = OnieVpnService.pendingCallback;
            if (callback == null) {
                return;
            }
            OnieVpnService.pendingCallback = null;
            OnieVpnService.pendingToken = null;
            callback.onResult(fd, error);
        }
    }
}
