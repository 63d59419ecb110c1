package net.valsaro.vpn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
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
    public static volatile OnieVpnService instance;
    public static volatile boolean running;
    public static ConnectCallback pendingCallback;
    public static Object pendingArgument;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Builds the ongoing foreground notification with one Disconnect action that sends DISCONNECT
     * back to this service.
     */
    public final Notification buildNotification() {
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        if (notificationManager.getNotificationChannel("vpn") == null) {
            // Low importance keeps the persistent status notification quiet; the channel is
            // created only once and then reused.
            int importance = 2;
            NotificationChannel channel = new NotificationChannel("vpn", getString(2131689644), importance);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }
        // FLAG_IMMUTABLE, required for pending intents on API 31 and later.
        PendingIntent pendingIntentForService = PendingIntent.getService(this, 1, new Intent(this, OnieVpnService.class).setAction("net.valsaro.vpn.action.DISCONNECT"), 67108864);
        List<ServiceAction> actions = new ArrayList<>();
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        Notification notificationBuilder = new Notification();
        notificationBuilder.when = System.currentTimeMillis();
        notificationBuilder.audioStreamType = -1;
        ArrayList arrayList3 = new ArrayList();
        int smallIcon = 2131165336;
        notificationBuilder.icon = smallIcon;
        String string = getString(2131689645);
        // Title and text are cut to 5120 characters, e.g. a 6000-character string keeps only its
        // first 5120.
        CharSequence charSequenceLimitSize = string != null && string.length() > 5120 ? string.subSequence(0, 5120) : string;
        String string2 = getString(2131689647);
        CharSequence charSequenceLimitSize2 = string2 != null && string2.length() > 5120 ? string2.subSequence(0, 5120) : string2;
        PendingIntent pendingIntentForActivity = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class).addFlags(536870912), 201326592);
        notificationBuilder.flags |= 10;
        String string3 = getString(2131689646);
        actions.add(new ServiceAction(string3, pendingIntentForService));
        new ArrayList();
        Bundle extender = new Bundle();
        Notification.Builder builder = BuilderCompat.createBuilder(this, "vpn");
        builder.setWhen(notificationBuilder.when).setSmallIcon(notificationBuilder.icon, notificationBuilder.iconLevel).setContent(notificationBuilder.contentView).setTicker(notificationBuilder.tickerText, null).setVibrate(notificationBuilder.vibrate).setLights(notificationBuilder.ledARGB, notificationBuilder.ledOnMS, notificationBuilder.ledOffMS).setOngoing((notificationBuilder.flags & 2) != 0).setOnlyAlertOnce((notificationBuilder.flags & 8) != 0).setAutoCancel((notificationBuilder.flags & 16) != 0).setDefaults(notificationBuilder.defaults).setContentTitle(charSequenceLimitSize).setContentText(charSequenceLimitSize2).setContentInfo(null).setContentIntent(pendingIntentForActivity).setDeleteIntent(notificationBuilder.deleteIntent).setFullScreenIntent(null, (notificationBuilder.flags & 128) != 0).setNumber(0).setProgress(0, 0, false);
        ActionHelper.setLargeIcon(builder, null);
        builder.setSubText(null).setUsesChronometer(false).setPriority(0);
        for (Object element : actions) {
            ServiceAction titleCharSequence = (ServiceAction) element;
            IconCompat icon = titleCharSequence.icon;
            IconCompat icon2 = titleCharSequence.icon;
            boolean allowGeneratedReplies = titleCharSequence.allowGeneratedReplies;
            Notification.Action.Builder builder2 = ActionHelper.createActionBuilder(icon2 != null ? icons.IconHelper.toIcon(icon2, null) : null, titleCharSequence.title, titleCharSequence.intent);
            Bundle mExtras = titleCharSequence.extras;
            // The action's own extras are copied so the keys added below do not change its bundle.
            Bundle extras = mExtras != null ? new Bundle(mExtras) : new Bundle();
            extras.putBoolean("android.support.allowGeneratedReplies", allowGeneratedReplies);
            ReplyHelper.setAllowGeneratedReplies(builder2, allowGeneratedReplies);
            extras.putInt("android.support.action.semanticAction", 0);
            if (Build.VERSION.SDK_INT >= 28) {
                SemanticHelper.setSemanticAction(builder2, 0);
            }
            if (Build.VERSION.SDK_INT >= 29) {
                Api29Helper.setContextual(builder2, false);
            }
            if (Build.VERSION.SDK_INT >= 31) {
                UiHelper.setAuthenticationRequired(builder2, false);
            }
            extras.putBoolean("android.support.action.showsUserInterface", titleCharSequence.showsUserInterface);
            ActionBuilderHelper.addExtras(builder2, extras);
            ActionBuilderHelper.addAction(builder, ActionBuilderHelper.buildAction(builder2));
        }
        int sdkInt = Build.VERSION.SDK_INT;
        builder.setShowWhen(true);
        ActionBuilderHelper.setLocalOnly(builder, false);
        ActionBuilderHelper.setGroup(builder, null);
        ActionBuilderHelper.setSortKey(builder, null);
        ActionBuilderHelper.setGroupSummary(builder, false);
        BuilderHelper.setCategory(builder, "service");
        BuilderHelper.setColor(builder, 0);
        BuilderHelper.setVisibility(builder, 0);
        BuilderHelper.setPublicVersion(builder, null);
        BuilderHelper.setSound(builder, notificationBuilder.sound, notificationBuilder.audioAttributes);
        if (sdkInt < 28) {
            int capacity = arrayList.size();
            ArrayList people = new ArrayList(capacity);
            Iterator iterator = arrayList.iterator();
            // The list is never filled, so any element here is an error
            if (iterator.hasNext()) {
                iterator.next().getClass();
                throw new ClassCastException();
            }
            int peopleCount = people.size();
            int total = arrayList3.size() + peopleCount;
            CompactSet merged = new CompactSet(total);
            merged.addAll(people);
            merged.addAll(arrayList3);
            arrayList3 = new ArrayList(merged);
        }
        if (!arrayList3.isEmpty()) {
            for (Object element : arrayList3) {
                String p = (String) element;
                BuilderHelper.addPerson(builder, p);
            }
        }
        Bundle extras2;
        if (arrayList2.size() > 0) {
            extras2 = new Bundle();
            Bundle bundle = extras2.getBundle("android.car.EXTENSIONS");
            if (bundle == null) {
                bundle = new Bundle();
            }
            Bundle bundle2 = new Bundle(bundle);
            Bundle invisibleActions = new Bundle();
            for (int i4 = 0; i4 < arrayList2.size(); i4++) {
                String key = Integer.toString(i4);
                ServiceAction titleCharSequence2 = (ServiceAction) arrayList2.get(i4);
                Bundle actionExtras = new Bundle();
                IconCompat icon3 = titleCharSequence2.icon;
                IconCompat icon4 = titleCharSequence2.icon;
                Bundle mExtras2 = titleCharSequence2.extras;
                actionExtras.putInt("icon", icon4 != null ? icon4.b() : 0);
                actionExtras.putCharSequence("title", titleCharSequence2.title);
                actionExtras.putParcelable("actionIntent", titleCharSequence2.intent);
                Bundle extras3 = mExtras2 != null ? new Bundle(mExtras2) : new Bundle();
                extras3.putBoolean("android.support.allowGeneratedReplies", titleCharSequence2.allowGeneratedReplies);
                actionExtras.putBundle("extras", extras3);
                actionExtras.putParcelableArray("remoteInputs", null);
                actionExtras.putBoolean("showsUserInterface", titleCharSequence2.showsUserInterface);
                actionExtras.putInt("semanticAction", 0);
                invisibleActions.putBundle(key, actionExtras);
            }
            bundle.putBundle("invisible_actions", invisibleActions);
            bundle2.putBundle("invisible_actions", invisibleActions);
            extras2.putBundle("android.car.EXTENSIONS", bundle);
            extender.putBundle("android.car.EXTENSIONS", bundle2);
        } else {
            extras2 = null;
        }
        builder.setExtras(extras2);
        ReplyHelper.setRemoteInputHistory(builder, null);
        BuilderCompat.setBadgeIconType(builder, 0);
        BuilderCompat.setSettingsText(builder, null);
        BuilderCompat.setShortcutId(builder, null);
        BuilderCompat.setTimeoutAfter(builder, 0L);
        BuilderCompat.setGroupAlertBehavior(builder, 0);
        if (!TextUtils.isEmpty("vpn")) {
            builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
        }
        int i5 = Build.VERSION.SDK_INT;
        if (i5 >= 28) {
            Iterator iterator = arrayList.iterator();
            // The list is never filled, so any element here is an error
            if (iterator.hasNext()) {
                iterator.next().getClass();
                throw new ClassCastException();
            }
        }
        if (i5 >= 29) {
            Api29Helper.setAllowSystemGeneratedContextualActions(builder, true);
            Api29Helper.setBubbleMetadata(builder, null);
        }
        if (i5 >= 31) {
            UiHelper.setForegroundServiceBehavior(builder, 1);
        }
        Notification notification = builder.build();
        return notification;
    }

    /**
     * The running flag is cleared before the service stops, so a later CONNECT without a callback
     * also stops it. Passing 1 removes the notification together with foreground state.
     */
    public final void stopVpn() {
        running = false;
        VpnStopper.stopForeground(this, 1);
        stopSelf();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Integer num;
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            // The switch compares hash codes first; equals still guards each case, so a colliding
            // string falls through to the generic stop check.
            switch (action.hashCode()) {
                case -1763955265:
                    if (action.equals("net.valsaro.vpn.action.CONNECT")) {
                        boolean ipv6 = intent.getBooleanExtra("ipv6", true);
                        // Without a waiting callback nobody can receive the descriptor, so no
                        // tunnel is built. The service is stopped only if no earlier tunnel is
                        // still running.
                        if (pendingCallback == null) {
                            if (!running) {
                                stopVpn();
                            }
                            // Every path returns START_NOT_STICKY (2), so the system does not
                            // restart the service with a null intent after killing it.
                            return 2;
                        }
                        try {
                            Notification notification = buildNotification();
                            int sdkInt = Build.VERSION.SDK_INT;
                            // On API 34 and later a foreground service type must be given; this
                            // value is FOREGROUND_SERVICE_TYPE_SPECIAL_USE. Older versions get 0
                            // or the untyped call.
                            if (sdkInt >= 34) {
                                num = 1073741824;
                            } else {
                                num = null;
                            }
                            int i = num != null ? num.intValue() : 0;
                            if (sdkInt >= 34) {
                                ForegroundApi34.startForeground(this, 1, notification, i);
                            } else if (sdkInt >= 29) {
                                ForegroundCompat.startForeground(this, 1, notification, i);
                            } else {
                                startForeground(1, notification);
                            }
                        } catch (Exception e) {
                            Companion.reportResult(null, "foreground_failed: " + e.getClass().getSimpleName());
                            stopSelf();
                            return 2;
                        }
                        // The default route captures all IPv4 traffic. Excluding this app's own
                        // package keeps its traffic from looping back through its own tunnel.
                        VpnService.Builder addDisallowedApplication;
                        try {
                            addDisallowedApplication = new VpnService.Builder().setSession("ONIE VPN").setMtu(1500).addAddress("10.0.0.2", 32).addRoute("0.0.0.0", 0).addDnsServer("10.0.0.1").addDisallowedApplication(getPackageName());
                        } catch (PackageManager.NameNotFoundException e) {
                            throw sneakyThrow(e);
                        }
                        PendingIntent pendingIntentForActivity = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class).addFlags(536870912), 201326592);
                        VpnService.Builder builder = addDisallowedApplication.setConfigureIntent(pendingIntentForActivity);
                        // IPv6 is routed only when asked, and the intent extra defaults to true;
                        // otherwise IPv6 traffic bypasses the tunnel.
                        if (ipv6) {
                            builder.addAddress("fd00:6f6e:6965::2", 128).addRoute("::", 0);
                        }
                        // excludeRoute exists only from API 33, so on older versions these private
                        // and link-local ranges also go through the tunnel.
                        if (Build.VERSION.SDK_INT >= 33) {
                            // Keep private and link-local ranges outside the tunnel
                            try {
                                for (RouteEntry route : (List<RouteEntry>) Collections.toList(new RouteEntry[]{new RouteEntry("192.168.0.0", 16), new RouteEntry("172.16.0.0", 12), new RouteEntry("169.254.0.0", 16)})) {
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
                            tun = builder.establish();
                        } catch (Exception e2) {
                        }
                        // establish returns null when the app lacks VPN consent; a thrown
                        // exception is swallowed above and ends on this same path, so both report
                        // "vpn_not_prepared".
                        if (tun == null) {
                            stopVpn();
                            Companion.reportResult(null, "vpn_not_prepared");
                            return 2;
                        }
                        running = true;
                        // detachFd hands the raw descriptor to the callback, which then owns it;
                        // closing tun afterwards no longer closes the tunnel.
                        Companion.reportResult(Integer.valueOf(tun.detachFd()), null);
                        return 2;
                    }
                    break;
                case 239696775:
                    if (action.equals("net.valsaro.vpn.action.DISCONNECT")) {
                        stopVpn();
                        return 2;
                    }
                    break;
            }
        }
        // Unknown or missing actions end the service unless a tunnel is already up.
        if (!running) {
            stopSelf();
        }
        return 2;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public final void onDestroy() {
        running = false;
        // A newer instance may already have replaced this one; only clear the reference if it
        // still points here.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onRevoke() {
        stopVpn();
    }

    public static final class Companion {
        public static void reportResult(Integer fd, String error) {
            ConnectCallback callback = OnieVpnService.pendingCallback;
            if (callback == null) {
                return;
            }
            // Clearing the callback before invoking it means each connect request gets at most one
            // result; later reports, such as a failure after success, are dropped.
            OnieVpnService.pendingCallback = null;
            OnieVpnService.pendingArgument = null;
            callback.onResult(fd, error);
        }
    }
}
