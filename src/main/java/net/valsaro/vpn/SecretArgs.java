/*
 * Holds the account name and secret value passed in from a Tauri invoke call; account is a public
 * field that also has a getter and setter.
 */
package net.valsaro.vpn;

import app.tauri.annotation.InvokeArg;

@InvokeArg
public final class SecretArgs {
    public String account;
    private String value;

    public final String getAccount() {
        return this.account;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setAccount(String account) {
        this.account = account;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
