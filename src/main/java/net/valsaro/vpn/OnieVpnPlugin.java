package net.valsaro.vpn;

import tasks.TimeoutTask;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.SystemClock;

import app.tauri.annotation.ActivityCallback;
import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

import result.ActivityResult;

import dialog.DialogBuilder;

import alert.AlertParams;

import base.Unit;

import ref.BooleanRef;

import functions.Function1;
import functions.Function2;

import callback.ConnectCallback;

@TauriPlugin
public final class OnieVpnPlugin extends Plugin {
    private final Activity activity;
    /**
     * Per plugin instance, so the notification prompt is shown at most once while this instance
     * lives.
     */
    private boolean askedNotif;
    /**
     * Uses elapsedRealtime, which wall-clock changes do not affect.
     */
    private long consentAt;
    private VpnArgs pendingArgs;

    public OnieVpnPlugin(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Applies only on API 33 and above. The flag is set before the permission check, so an already
     * granted permission also counts as asked.
     */
    final void askNotificationsOnce() {
        if (!this.askedNotif && Build.VERSION.SDK_INT >= 33) {
            this.askedNotif = true;
            if (this.activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != 0) {
                this.activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 7101);
            }
        }
    }

    private static final void confirm$lambda$3(Function1 function1, DialogInterface dialogInterface) {
        function1.invoke(Boolean.FALSE);
    }

    private static final void confirm$lambda$1(Function1 function1, DialogInterface dialogInterface, int i) {
        function1.invoke(Boolean.TRUE);
    }

    private static final void confirm$lambda$2(Function1 function1, DialogInterface dialogInterface, int i) {
        function1.invoke(Boolean.FALSE);
    }

    public static void onCancelled(Function1 function1, DialogInterface dialogInterface) {
        confirm$lambda$3(function1, dialogInterface);
    }

    public static void onNegativeClick(Function1 function1, DialogInterface dialogInterface, int i) {
        confirm$lambda$2(function1, dialogInterface, i);
    }

    public static void onPositiveClick(Function1 function1, DialogInterface dialogInterface, int i) {
        confirm$lambda$1(function1, dialogInterface, i);
    }

    /**
     * The callback receives either a descriptor or null with an optional error. A null error
     * becomes "vpn_establish_failed", and a descriptor resolves as {"fd": n}.
     */
    private final void connect(final Invoke invoke, VpnArgs vpnArgs) {
        ConnectCallback function2 = new ConnectCallback() {
            @Override
            public final Object invoke(Object num, Object str) {
                Integer num2 = (Integer) num;
                String str2 = (String) str;
                if (num2 == null) {
                    Invoke invoke2 = invoke;
                    if (str2 == null) {
                        str2 = "vpn_establish_failed";
                    }
                    invoke2.b(str2);
                } else {
                    invoke.d(new JSObject().put("fd", num2.intValue()));
                    OnieVpnPlugin.this.askNotificationsOnce();
                }
                return Unit.INSTANCE;
            }
        };
        boolean ipv6 = vpnArgs.getIpv6();
        Context activity = this.activity;
        // Runs before the new callback is stored below, so "superseded" cannot reach this call's
        // own callback.
        OnieVpnService.Companion.reportResult(null, "superseded");
        // A fresh token for this attempt, shared by the pending state and the timeout task.
        Object obj = new Object();
        OnieVpnService.pendingCallback = function2;
        OnieVpnService.pendingArgument = obj;
        Intent intentPutExtra = new Intent(activity, (Class<?>) OnieVpnService.class).setAction("net.valsaro.vpn.action.CONNECT").putExtra("ipv6", ipv6);
        try {
            activity.startForegroundService(intentPutExtra);
        } catch (Exception e) {
            // A start failure is reported with only the exception's simple class name, for example
            // "service_start_failed: SecurityException".
            OnieVpnService.Companion.reportResult(null, "service_start_failed: ".concat(e.getClass().getSimpleName()));
        }
        // The 15 s timeout is posted even when the service failed to start.
        OnieVpnService.mainHandler.postDelayed(new TimeoutTask(7, obj), 15000L);
    }

    @ActivityCallback
    private final void vpnConsent(Invoke invoke, ActivityResult activityResult) {
        VpnArgs vpnArgs = this.pendingArgs;
        if (vpnArgs == null) {
            vpnArgs = new VpnArgs();
        }
        this.pendingArgs = null;
        // An approval that arrives more than 110000 ms (110 s) after the consent screen opened is
        // still rejected.
        if (SystemClock.elapsedRealtime() - this.consentAt > 110000) {
            invoke.b("vpn_consent_timeout");
        } else if (activityResult.resultCode == -1) {
            connect(invoke, vpnArgs);
        } else {
            invoke.b("vpn_permission_denied");
        }
    }

    @Command
    public final void confirm(final Invoke invoke) {
        ConfirmArgs confirmArgs = (ConfirmArgs) invoke.d.g(ConfirmArgs.class, invoke.c);
        // Shared with the listeners so that only the first of the two buttons or the cancel
        // resolves the call.
        final BooleanRef booleanRef = new BooleanRef();
        // Answers the call once, whichever way the dialog is closed first.
        final Function1 function1 = new Function1() {
            @Override
            public final Object invoke(Object bool) {
                boolean zBooleanValue = (Boolean) bool;
                if (!booleanRef.element) {
                    booleanRef.element = true;
                    JSObject jSObject = new JSObject();
                    jSObject.put("ok", zBooleanValue);
                    invoke.d(jSObject);
                }
                return Unit.INSTANCE;
            }
        };
        DialogBuilder dialogBuilder = new DialogBuilder(this.activity);
        AlertParams alertParams = (AlertParams) dialogBuilder.params;
        String title = confirmArgs.getTitle();
        alertParams.title = title;
        alertParams.message = confirmArgs.getMessage();
        String ok = confirmArgs.getOk();
        ButtonListener buttonListener = new ButtonListener(0, function1);
        alertParams.positiveText = ok;
        alertParams.positiveListener = buttonListener;
        String cancel = confirmArgs.getCancel();
        ButtonListener buttonListener2 = new ButtonListener(1, function1);
        alertParams.negativeText = cancel;
        alertParams.negativeListener = buttonListener2;
        alertParams.cancelListener = new CancelListener(function1);
        dialogBuilder.create().show();
    }

    @Command
    public final void secretDelete(Invoke invoke) {
        SecretArgs secretArgs = (SecretArgs) invoke.d.g(SecretArgs.class, invoke.c);
        // Resolves with no payload once delete returns.
        SecretBox.removeToken(this.activity, secretArgs.getAccount());
        invoke.c();
    }

    @Command
    public final void secretLoad(Invoke invoke) {
        Throwable th;
        SecretArgs secretArgs = (SecretArgs) invoke.d.g(SecretArgs.class, invoke.c);
        try {
            JSObject jSObject = new JSObject();
            String value = SecretBox.loadToken(this.activity, secretArgs.getAccount());
            // The "value" key is left out when nothing is stored.
            if (value != null) {
                jSObject.put("value", value);
            }
            invoke.d(jSObject);
            th = null;
        } catch (Exception e) {
            th = e;
        }
        // Only the exception class name is reported, for example "keystore: KeyStoreException",
        // never its message.
        if (th != null) {
            invoke.b("keystore: " + th.getClass().getSimpleName());
        }
    }

    @Command
    public final void secretSave(Invoke invoke) {
        Throwable e;
        SecretArgs secretArgs = (SecretArgs) invoke.d.g(SecretArgs.class, invoke.c);
        try {
            Activity activity = this.activity;
            String account = secretArgs.getAccount();
            String value = secretArgs.getValue();
            // A missing value is saved as an empty string.
            if (value == null) {
                value = "";
            }
            SecretBox.saveToken(activity, account, value);
            invoke.c();
            e = null;
        } catch (Exception e2) {
            e = e2;
        }
        if (e != null) {
            invoke.b("keystore: " + e.getClass().getSimpleName());
        }
    }

    @Command
    public final void vpnActive(Invoke invoke) {
        JSObject jSObject = new JSObject();
        jSObject.put("active", OnieVpnService.running);
        invoke.d(jSObject);
    }

    @Command
    public final void vpnStart(Invoke invoke) {
        VpnArgs vpnArgs = (VpnArgs) invoke.a(VpnArgs.class);
        // prepare returns null when consent was already given, and then the connect starts
        // directly.
        Intent intentPrepare = VpnService.prepare(this.activity);
        if (intentPrepare != null) {
            this.pendingArgs = vpnArgs;
            this.consentAt = SystemClock.elapsedRealtime();
            // "vpnConsent" must match the name of the @ActivityCallback method above.
            startActivityForResult(invoke, intentPrepare, "vpnConsent");
            return;
        }
        connect(invoke, vpnArgs);
    }

    @Command
    public final void vpnStop(Invoke invoke) {
        // The call resolves right away, before the posted stop has run.
        OnieVpnService.mainHandler.post(new StopServiceTask());
        invoke.c();
    }
}
