package net.valsaro.vpn;

import android.content.DialogInterface;

import functions.Function1;

/**
 * A dialog button: which 0 is the positive one, 1 the negative one.
 */
public final class ButtonListener implements DialogInterface.OnClickListener {
    private final int which;
    private final Function1 function1;

    public ButtonListener(int which, Function1 function1) {
        this.which = which;
        this.function1 = function1;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (this.which == 0) {
            OnieVpnPlugin.onPositiveClick(this.function1, dialogInterface, i);
        } else {
            OnieVpnPlugin.onNegativeClick(this.function1, dialogInterface, i);
        }
    }
}
