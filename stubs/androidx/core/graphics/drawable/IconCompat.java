/*
 * Stand-in for the androidx icon type, which Maven Central does not serve: a resource icon, its
 * package and resource id.
 */
package androidx.core.graphics.drawable;

public final class IconCompat {
    public final String resPackage;
    private final int resId;

    public IconCompat(String resPackage, int resId) {
        this.resPackage = resPackage;
        this.resId = resId;
    }

    /**
     * The resource id.
     */
    public int b() {
        return this.resId;
    }
}
