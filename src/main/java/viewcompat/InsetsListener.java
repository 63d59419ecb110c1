package viewcompat;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

/**
 * Pads the view by the window insets of the types in typeMask (WindowInsets.Type bits: 2 is the
 * navigation bars, 8 the IME).
 */
public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final int typeMask;

    public InsetsListener(int typeMask) {
        this.typeMask = typeMask;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        Insets padding = insets.getInsets(this.typeMask);
        view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        return insets;
    }
}
