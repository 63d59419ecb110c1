package net.valsaro.vpn;

import android.content.DialogInterface;

import functions.Function1;

public final class CancelListener implements DialogInterface.OnCancelListener {
    private final Function1 answer;

    public CancelListener(Function1 answer) {
        this.answer = answer;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        OnieVpnPlugin.onCancelled(this.answer, dialogInterface);
    }
}
