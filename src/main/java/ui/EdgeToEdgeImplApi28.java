package ui;

import android.view.Window;
import android.view.WindowManager;

/**
 * From API 28 the content may reach into the display cutout on the short edges.
 */
public class EdgeToEdgeImplApi28 extends EdgeToEdgeImpl {
    @Override
    public void setUpSystemBars(Window window) {
        window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
