/*
 * Holds the four strings of a confirmation dialog request, decoded as a Tauri invoke argument: the
 * title, the message, and the texts of the accept and cancel buttons, each with a plain getter and
 * setter.
 */
package net.valsaro.vpn;

import app.tauri.annotation.InvokeArg;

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

    public final void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setOk(String ok) {
        this.ok = ok;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
