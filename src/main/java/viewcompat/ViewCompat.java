package viewcompat;

import android.view.View;

public final class ViewCompat {
    public static void setOnApplyWindowInsetsListener(View view, View.OnApplyWindowInsetsListener listener) {
        ViewCompatTags.tags.put(view, listener);
        view.setOnApplyWindowInsetsListener(listener);
    }
}
