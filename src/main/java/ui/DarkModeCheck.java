package ui;

import android.content.res.Configuration;
import android.content.res.Resources;

import functions.Function1;

/**
 * Tells from the resources' configuration whether night mode is on.
 */
public final class DarkModeCheck implements Function1 {
    public static final DarkModeCheck INSTANCE = new DarkModeCheck();

    @Override
    public final Object invoke(Object resources) {
        int nightMode = ((Resources) resources).getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
