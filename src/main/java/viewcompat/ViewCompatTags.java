package viewcompat;

import android.view.View;

import java.util.WeakHashMap;

/**
 * The insets listener that ViewCompat set on each view, held no longer than the view.
 */
public final class ViewCompatTags {
    public static final WeakHashMap<View, View.OnApplyWindowInsetsListener> tags = new WeakHashMap<>();
}
