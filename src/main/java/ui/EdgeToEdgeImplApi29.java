package ui;

import android.view.View;
import android.view.Window;

/**
 * From API 29 the system adds no contrast scrim of its own over the bars' colours.
 */
public class EdgeToEdgeImplApi29 extends EdgeToEdgeImplApi28 {
    @Override
    public void enable(SystemBarStyle statusBarStyle, SystemBarStyle navigationBarStyle, Window window, View view, boolean statusBarIsDark, boolean navigationBarIsDark) {
        super.enable(statusBarStyle, navigationBarStyle, window, view, statusBarIsDark, navigationBarIsDark);
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(false);
    }
}
