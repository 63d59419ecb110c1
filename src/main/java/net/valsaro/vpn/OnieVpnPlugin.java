/*
 * Exposes the VPN app's native commands to the Tauri page: starting and stopping the VPN service,
 * reporting whether it runs, a confirm dialog, and saving, loading and deleting a per-account
 * secret through SecretBox. Starting goes through the system VPN consent screen when
 * VpnService.prepare asks for it, and the arguments wait in pendingArgs until vpnConsent fires.
 * connect hands a result callback and a fresh token to OnieVpnService through static fields and
 * then starts the service, so the page's answer arrives asynchronously from that callback.
 */
package net.valsaro.vpn;

import tasks.TimeoutTask;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
     * Set the first time the notification prompt is considered, so it happens at most once per
     * plugin instance.
     */
    private boolean askedNotif;
    /**
     * elapsedRealtime in milliseconds when the consent screen was launched; vpnConsent measures
     * its timeout from this value.
     */
    private long consentAt;
    /**
     * Arguments of a vpnStart call that is waiting for consent; vpnConsent consumes and clears
     * them.
     */
    private VpnArgs pendingArgs;

    public OnieVpnPlugin(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Acts only on API 33 and up, where POST_NOTIFICATIONS is a runtime permission. In this class
     * it is called after connect receives a descriptor. The flag is set before the check, so an
     * already-granted permission is not checked again either.
     */
    final void askNotificationsOnce() {
        if (!this.askedNotif && Build.VERSION.SDK_INT >= 33) {
            this.askedNotif = true;
            if (this.activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                this.activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 7101);
            }
        }
    }

    private static final void answerCancelled(Function1 answer, DialogInterface dialogInterface) {
        answer.invoke(Boolean.FALSE);
    }

    private static final void answerPositive(Function1 answer, DialogInterface dialogInterface, int button) {
        answer.invoke(Boolean.TRUE);
    }

    private static final void answerNegative(Function1 answer, DialogInterface dialogInterface, int button) {
        answer.invoke(Boolean.FALSE);
    }

    /**
     * The three dialog outcomes map onto the answer function: the positive button gives true, and
     * the negative button and cancelling give false.
     */
    public static void onCancelled(Function1 answer, DialogInterface dialogInterface) {
        answerCancelled(answer, dialogInterface);
    }

    public static void onNegativeClick(Function1 answer, DialogInterface dialogInterface, int button) {
        answerNegative(answer, dialogInterface, button);
    }

    public static void onPositiveClick(Function1 answer, DialogInterface dialogInterface, int button) {
        answerPositive(answer, dialogInterface, button);
    }

    private final void connect(final Invoke invoke, VpnArgs vpnArgs) {
        // Receives either a descriptor or an error string. A null descriptor without an error
        // becomes "vpn_establish_failed". A descriptor is returned to the page as {"fd": n} before
        // notifications are requested.
        ConnectCallback callback = new ConnectCallback() {
            @Override
            public final Object invoke(Object fdResult, Object errorResult) {
                Integer fd = (Integer) fdResult;
                String error = (String) errorResult;
                if (fd == null) {
                    if (error == null) {
                        error = "vpn_establish_failed";
                    }
                    invoke.b(error);
                } else {
                    invoke.d(new JSObject().put("fd", fd.intValue()));
                    OnieVpnPlugin.this.askNotificationsOnce();
                }
                return Unit.INSTANCE;
            }
        };
        boolean ipv6 = vpnArgs.getIpv6();
        // Order matters here: the "superseded" report runs while the previous callback and token
        // are still installed, and only then do the next lines replace them.
        OnieVpnService.Companion.reportResult(null, "superseded");
        // A new identity object per attempt, shared with the timeout task below, so that a later
        // connect, which replaces pendingToken, can be told apart from this one.
        Object token = new Object();
        OnieVpnService.pendingCallback = callback;
        OnieVpnService.pendingToken = token;
        Intent intent = new Intent(this.activity, OnieVpnService.class).setAction("net.valsaro.vpn.action.CONNECT").putExtra("ipv6", ipv6);
        try {
            this.activity.startForegroundService(intent);
        } catch (Exception e) {
            // A failed start is reported through reportResult with only the exception's class
            // name, e.g. "service_start_failed: SecurityException"; the timeout below is queued
            // either way.
            OnieVpnService.Companion.reportResult(null, "service_start_failed: ".concat(e.getClass().getSimpleName()));
        }
        // Queued on the service's main handler to run 15000 ms after the start request, carrying
        // this attempt's token.
        OnieVpnService.mainHandler.postDelayed(new TimeoutTask(7, token), 15000L);
    }

    @ActivityCallback
    private final void vpnConsent(Invoke invoke, ActivityResult activityResult) {
        VpnArgs vpnArgs = this.pendingArgs;
        if (vpnArgs == null) {
            vpnArgs = new VpnArgs();
        }
        this.pendingArgs = null;
        // Example: consent launched at 1000 ms and answered at 112000 ms gives 111000 > 110000, so
        // the result is "vpn_consent_timeout".
        if (SystemClock.elapsedRealtime() - this.consentAt > 110000) {
            invoke.b("vpn_consent_timeout");
        } else if (activityResult.resultCode == Activity.RESULT_OK) {
            connect(invoke, vpnArgs);
        } else {
            invoke.b("vpn_permission_denied");
        }
    }

    @Command
    public final void confirm(final Invoke invoke) {
        ConfirmArgs confirmArgs = invoke.d.g(ConfirmArgs.class, invoke.c);
        // Shared flag that lets only the first of the two buttons or a cancel reach invoke.d;
        // later callbacks return without answering.
        final BooleanRef answered = new BooleanRef();
        // Answers the call once, whichever way the dialog is closed first.
        final Function1 answer = new Function1() {
            @Override
            public final Object invoke(Object okResult) {
                boolean ok = (Boolean) okResult;
                if (!answered.element) {
                    answered.element = true;
                    JSObject result = new JSObject();
                    result.put("ok", ok);
                    invoke.d(result);
                }
                return Unit.INSTANCE;
            }
        };
        DialogBuilder dialogBuilder = new DialogBuilder(this.activity);
        AlertParams alertParams = dialogBuilder.params;
        alertParams.title = confirmArgs.getTitle();
        alertParams.message = confirmArgs.getMessage();
        alertParams.positiveText = confirmArgs.getOk();
        // Both buttons and the cancel listener wrap the same answer function, so the once-only
        // guard covers every way the dialog can close.
        alertParams.positiveListener = new ButtonListener(0, answer);
        alertParams.negativeText = confirmArgs.getCancel();
        alertParams.negativeListener = new ButtonListener(1, answer);
        alertParams.cancelListener = new CancelListener(answer);
        dialogBuilder.create().show();
    }

    @Command
    public final void secretDelete(Invoke invoke) {
        // Unlike secretLoad and secretSave, no exception from removeToken is caught here.
        SecretArgs secretArgs = invoke.d.g(SecretArgs.class, invoke.c);
        SecretBox.removeToken(this.activity, secretArgs.getAccount());
        invoke.c();
    }

    @Command
    public final void secretLoad(Invoke invoke) {
        Throwable error;
        SecretArgs secretArgs = invoke.d.g(SecretArgs.class, invoke.c);
        try {
            JSObject result = new JSObject();
            String value = SecretBox.loadToken(this.activity, secretArgs.getAccount());
            // A missing token yields an object without "value" rather than an error.
            if (value != null) {
                result.put("value", value);
            }
            invoke.d(result);
            error = null;
        } catch (Exception e) {
            error = e;
        }
        // Only the exception's class name is passed on, e.g. "keystore: KeyStoreException"; its
        // message is dropped.
        if (error != null) {
            invoke.b("keystore: " + error.getClass().getSimpleName());
        }
    }

    @Command
    public final void secretSave(Invoke invoke) {
        Throwable error;
        SecretArgs secretArgs = invoke.d.g(SecretArgs.class, invoke.c);
        try {
            String value = secretArgs.getValue();
            // A null value is stored as an empty string, so saving always writes an entry for the
            // account.
            if (value == null) {
                value = "";
            }
            SecretBox.saveToken(this.activity, secretArgs.getAccount(), value);
            invoke.c();
            error = null;
        } catch (Exception e) {
            error = e;
        }
        if (error != null) {
            invoke.b("keystore: " + error.getClass().getSimpleName());
        }
    }

    @Command
    public final void vpnActive(Invoke invoke) {
        JSObject result = new JSObject();
        // Reports OnieVpnService's static running flag as it stands at the time of the call.
        result.put("active", OnieVpnService.running);
        invoke.d(result);
    }

    @Command
    public final void vpnStart(Invoke invoke) {
        VpnArgs vpnArgs = invoke.a(VpnArgs.class);
        // VpnService.prepare returns null when this app already holds VPN consent. Otherwise the
        // returned intent opens the system dialog, and its result is routed to the method named
        // "vpnConsent".
        Intent consentIntent = VpnService.prepare(this.activity);
        if (consentIntent != null) {
            this.pendingArgs = vpnArgs;
            this.consentAt = SystemClock.elapsedRealtime();
            startActivityForResult(invoke, consentIntent, "vpnConsent");
            return;
        }
        connect(invoke, vpnArgs);
    }

    @Command
    public final void vpnStop(Invoke invoke) {
        // The stop is posted to the service's main handler, and the call is answered at once,
        // before the service has actually stopped.
        OnieVpnService.mainHandler.post(new StopServiceTask());
        invoke.c();
    }
}
