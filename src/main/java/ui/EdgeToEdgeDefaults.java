package ui;

import android.graphics.Color;

/**
 * The navigation bar scrims: a light one for light mode, a dark one for night mode.
 */
public final class EdgeToEdgeDefaults {
    public static final int scrim = Color.argb(0xe6, 0xff, 0xff, 0xff);
    public static final int scrimBorder = Color.argb(0x80, 0x1b, 0x1b, 0x1b);
}
