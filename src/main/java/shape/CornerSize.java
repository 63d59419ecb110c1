package shape;

import android.graphics.RectF;

/**
 * The size of a corner of a shape with the given bounds.
 */
public interface CornerSize {
    float getCornerSize(RectF bounds);
}
