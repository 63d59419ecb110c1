package icons;

import android.content.Context;
import android.graphics.drawable.Icon;

import androidx.core.graphics.drawable.IconCompat;

public final class IconHelper {
    /**
     * The platform icon of a resource icon; the context, when given, names the package that holds
     * the resource.
     */
    public static Icon toIcon(IconCompat icon, Context context) {
        return Icon.createWithResource(context != null ? context.getPackageName() : icon.resPackage, icon.b());
    }
}
