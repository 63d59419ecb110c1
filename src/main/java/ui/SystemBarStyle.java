package ui;

import functions.Function1;

/**
 * The colour of one system bar in light and in night mode; detectDarkMode tells the mode from the
 * resources.
 */
public final class SystemBarStyle {
    public final int lightScrim;
    public final int darkScrim;
    public final Function1 detectDarkMode;

    public SystemBarStyle(int lightScrim, int darkScrim, Function1 detectDarkMode) {
        this.lightScrim = lightScrim;
        this.darkScrim = darkScrim;
        this.detectDarkMode = detectDarkMode;
    }

    public final int getScrim(boolean isDark) {
        return isDark ? this.darkScrim : this.lightScrim;
    }
}
