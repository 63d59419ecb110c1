/*
 * Builds log tags: no names give "Tauri", and the names "net" and "vpn" give "Tauri/net/vpn".
 */
package net.valsaro.vpn;

import android.text.TextUtils;

public final class Logger {

    public static final class Companion {

        public static String buildTag(String... name) {
            if (!(name.length == 0)) {
                return "Tauri/" + TextUtils.join("/", name);
            }
            return "Tauri";
        }
    }

}
