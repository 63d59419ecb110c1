package shape;

/**
 * The record of one shadow piece, in the frame of the path that made it: a line from (startX,
 * startY) to (endX, endY) whose shadow faces startAngle, or, at (endX, endY), a turn of the shadow
 * from startAngle by sweepAngle degrees. Nothing here draws shadows.
 */
public class ShadowOp {
    public final float startX;
    public final float startY;
    public final float endX;
    public final float endY;
    public final float startAngle;
    public final float sweepAngle;

    public ShadowOp(float startX, float startY, float endX, float endY, float startAngle, float sweepAngle) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }
}
