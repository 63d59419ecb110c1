package shape;

import android.graphics.Matrix;

import java.util.List;

/**
 * The shadow pieces of one corner or edge, with the matrix that places them in the shape.
 */
public final class PathShadowOp extends ShadowOp {
    public final List<ShadowOp> ops;
    public final Matrix matrix;

    public PathShadowOp(List<ShadowOp> ops, Matrix matrix) {
        super(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        this.ops = ops;
        this.matrix = matrix;
    }
}
