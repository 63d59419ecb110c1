package net.valsaro.vpn;

import app.tauri.annotation.InvokeArg;

/**
 * Payload of the confirm command. Every field is null until it is set, and the dialog shows these
 * texts as stored.
 */
@InvokeArg
public final class ConfirmArgs {
    public String cancel;
    public String message;
    public String ok;
    public String title;

    public final String getCancel() {
        return this.cancel;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getOk() {
        return this.ok;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setCancel(String str) {
        this.cancel = str;
    }

    public final void setMessage(String str) {
        this.message = str;
    }

    public final void setOk(String str) {
        this.ok = str;
    }

    public final void setTitle(String str) {
        this.title = str;
    }
}
