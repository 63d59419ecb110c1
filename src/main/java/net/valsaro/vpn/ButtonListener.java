package net.valsaro.vpn;

import android.content.DialogInterface;

import functions.Function1;

/**
 * A dialog button: which 0 is the positive one, 1 the negative one.
 */
public final class ButtonListener implements DialogInterface.OnClickListener {
    private final int which;
    private final Function1 answer;

    public ButtonListener(int which, Function1 answer) {
        this.which = which;
        this.answer = answer;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int button) {
        if (this.which == 0) {
            OnieVpnPlugin.onPositiveClick(this.answer, dialogInterface, button);
        } else {
            OnieVpnPlugin.onNegativeClick(this.answer, dialogInterface, button);
        }
    }
}
