package net.valsaro.vpn;

import android.content.DialogInterface;

import functions.Function1;

public final class CancelListener implements DialogInterface.OnCancelListener {
    private final Function1 function1;

    public CancelListener(Function1 function1) {
        this.function1 = function1;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        OnieVpnPlugin.onCancelled(this.function1, dialogInterface);
    }
}
