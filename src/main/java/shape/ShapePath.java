package shape;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * A run of lines that starts at (0, startY), with the shadow pieces that go with it.
 */
public final class ShapePath {
    public float startY;
    public float endX;
    public float endY;
    public float currentShadowAngle;
    public float shadowEndAngle;
    public final List<ShadowOp> shadowOps = new ArrayList<>();
    private final List<float[]> lines = new ArrayList<>();

    /**
     * Starts afresh at (0, startY), with the shadow facing shadowStartAngle; shadowEndAngle is
     * where a sweep of shadowSweepAngle from there ends.
     */
    public final void reset(float startY, float shadowStartAngle, float shadowSweepAngle) {
        this.startY = startY;
        this.endX = 0.0f;
        this.endY = startY;
        this.currentShadowAngle = shadowStartAngle;
        this.shadowEndAngle = (shadowStartAngle + shadowSweepAngle) % 360.0f;
        this.lines.clear();
        this.shadowOps.clear();
    }

    /**
     * Adds a line from the end point to (x, y), and its shadow piece, which faces away from the
     * left of the line (270 degrees past its direction).
     */
    public final void lineTo(float x, float y) {
        float angle = (float) ((Math.toDegrees(Math.atan2(y - this.endY, x - this.endX)) + 630.0) % 360.0);
        this.shadowOps.add(new ShadowOp(this.endX, this.endY, x, y, angle, 0.0f));
        this.lines.add(new float[]{x, y});
        this.endX = x;
        this.endY = y;
        this.currentShadowAngle = angle;
    }

    /**
     * Draws each line through the matrix into the path, from the path's current point.
     */
    public final void applyToPath(Matrix matrix, Path path) {
        float[] point = new float[2];
        for (float[] line : this.lines) {
            point[0] = line[0];
            point[1] = line[1];
            matrix.mapPoints(point);
            path.lineTo(point[0], point[1]);
        }
    }

    /**
     * Turns the shadow at the end point from the angle it reached to angle, when they differ.
     */
    public final void closeShadow(float angle) {
        if (this.currentShadowAngle != angle) {
            float sweep = ((angle - this.currentShadowAngle) % 360.0f + 360.0f) % 360.0f;
            this.shadowOps.add(new ShadowOp(this.endX, this.endY, this.endX, this.endY, this.currentShadowAngle, sweep));
            this.currentShadowAngle = angle;
        }
    }
}
