package corner;

import shape.ShapePath;

/**
 * A cut corner: a straight line across the corner.
 */
public class CornerTreatment {
    /**
     * Draws the corner in its own frame, from (0, s) to (s, 0) with s = size * interpolation; a
     * size of 0 gives a sharp corner.
     */
    public void getCornerPath(ShapePath shapePath, float interpolation, float size) {
        float cut = size * interpolation;
        shapePath.reset(cut, 180.0f, 90.0f);
        shapePath.lineTo(cut, 0.0f);
    }
}
