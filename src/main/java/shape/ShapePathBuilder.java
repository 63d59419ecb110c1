package shape;

import collector.PathCollector;

import corner.CornerTreatment;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.BitSet;

/**
 * Builds the outline of a shape from its four corners and the edges between them.
 */
public final class ShapePathBuilder {
    public final boolean shouldClip;
    public final ShapePath[] cornerTreatments = new ShapePath[4];
    public final Matrix[] cornerTransforms = new Matrix[4];
    public final Matrix[] edgeTransforms = new Matrix[4];
    public final PointF tempPoint = new PointF();
    public final Path edgePath = new Path();
    public final Path rectWithoutEdgePath = new Path();
    public final ShapePath edgeTreatment = new ShapePath();
    public final float[] tempCoords = new float[2];
    public final float[] tempCoords2 = new float[2];
    public final Path cornerPath = new Path();
    public final Path edgePathIntersectPath = new Path();

    /**
     * Fills all four slots of each array once, so getPath only resets and reuses them and never
     * allocates per call.
     */
    public ShapePathBuilder() {
        this.shouldClip = true;
        for (int i = 0; i < 4; i++) {
            this.cornerTreatments[i] = new ShapePath();
            this.cornerTransforms[i] = new Matrix();
            this.edgeTransforms[i] = new Matrix();
        }
    }

    /**
     * Builds a closed outline into path, replacing what it held. Corners go clockwise: 0
     * top-right, 1 bottom-right, 2 bottom-left, 3 top-left. Edge i runs from corner i to corner
     * i+1. collector may be null; when it is not, its owner must be a ShadowTarget.
     */
    public final void getPath(ShapeAppearanceModel shapeAppearance, float interpolation, RectF bounds, PathCollector collector, Path path) {
        CornerSize cornerSize;
        CornerTreatment cornerTreatment;
        int next;
        int next2;
        path.rewind();
        Path path2 = this.edgePath;
        path2.rewind();
        Path path3 = this.rectWithoutEdgePath;
        path3.rewind();
        // Holds the bounds rectangle, which is subtracted from edges that overlap a corner.
        path3.addRect(bounds, Path.Direction.CW);
        int next3 = 0;
        int i = 0;
        while (true) {
            Matrix[] matrixArr = this.edgeTransforms;
            float[] fArr2 = this.tempCoords;
            ShapePath[] shapePathArr = this.cornerTreatments;
            Matrix[] matrixArr2 = this.cornerTransforms;
            if (i >= 4) {
                break;
            }
            if (i == 1) {
                cornerSize = shapeAppearance.bottomRightCornerSize;
            } else if (i == 2) {
                cornerSize = shapeAppearance.bottomLeftCornerSize;
            } else if (i != 3) {
                cornerSize = shapeAppearance.topRightCornerSize;
            } else {
                cornerSize = shapeAppearance.topLeftCornerSize;
            }
            if (i == 1) {
                cornerTreatment = shapeAppearance.bottomRightCornerTreatment;
            } else if (i == 2) {
                cornerTreatment = shapeAppearance.bottomLeftCornerTreatment;
            } else if (i != 3) {
                cornerTreatment = shapeAppearance.topRightCornerTreatment;
            } else {
                cornerTreatment = shapeAppearance.topLeftCornerTreatment;
            }
            ShapePath shapePath = shapePathArr[i];
            cornerTreatment.getClass();
            cornerTreatment.getCornerPath(shapePath, interpolation, cornerSize.getCornerSize(bounds));
            next = i + 1;
            // Rotation by index: 0 gives 90, 1 gives 180, 2 gives 270 and 3 gives 0 degrees.
            float f = (next % 4) * 90;
            matrixArr2[i].reset();
            PointF pointF = this.tempPoint;
            if (i == 1) {
                pointF.set(bounds.right, bounds.bottom);
            } else if (i == 2) {
                pointF.set(bounds.left, bounds.bottom);
            } else if (i != 3) {
                pointF.set(bounds.right, bounds.top);
            } else {
                pointF.set(bounds.left, bounds.top);
            }
            // Translate, then preRotate: local points are rotated first and then moved onto the
            // corner point.
            matrixArr2[i].setTranslate(pointF.x, pointF.y);
            matrixArr2[i].preRotate(f);
            ShapePath shapePath2 = shapePathArr[i];
            fArr2[0] = shapePath2.endX;
            fArr2[1] = shapePath2.endY;
            matrixArr2[i].mapPoints(fArr2);
            // Each edge frame starts where its corner ends and uses the corner's rotation, so
            // local x points toward the next corner.
            matrixArr[i].reset();
            matrixArr[i].setTranslate(fArr2[0], fArr2[1]);
            matrixArr[i].preRotate(f);
            i = next;
        }
        // This loop needs every corner transform from the first loop, because edge i reads the
        // start of corner i+1.
        while (next3 < 4) {
            Matrix[] matrixArr3 = this.edgeTransforms;
            float[] fArr3 = this.tempCoords;
            float[] fArr4 = this.tempCoords2;
            ShapePath shapePath3 = this.cornerTreatments[next3];
            shapePath3.getClass();
            fArr3[0] = 0.0f;
            fArr3[1] = shapePath3.startY;
            this.cornerTransforms[next3].mapPoints(fArr3);
            // Only the first corner starts the subpath. Each later corner is joined by a line from
            // where the previous edge ended.
            if (next3 == 0) {
                path.moveTo(fArr3[0], fArr3[1]);
            } else {
                path.lineTo(fArr3[0], fArr3[1]);
            }
            this.cornerTreatments[next3].applyToPath(this.cornerTransforms[next3], path);
            if (collector != null) {
                ShapePath cornerShape = this.cornerTreatments[next3];
                Matrix cornerMatrix = this.cornerTransforms[next3];
                ShadowTarget target = (ShadowTarget) collector.owner;
                BitSet flags = target.shadowFlags;
                cornerShape.getClass();
                // Bits 0-3 are the corner flags. The edges use bits 4-7.
                flags.set(next3, false);
                ShadowOp[] cornerOps = target.cornerShadowOps;
                cornerShape.closeShadow(cornerShape.shadowEndAngle);
                // The matrix and op list are copied because the same transform and ShapePath are
                // reset on the next call.
                Matrix matrixCopy = new Matrix(cornerMatrix);
                ArrayList list = new ArrayList<>(cornerShape.shadowOps);
                cornerOps[next3] = new PathShadowOp(list, matrixCopy);
            }
            // Index 3 wraps to 0, so the last edge closes back onto the top-right corner.
            next2 = (next3 + 1) % 4;
            ShapePath shapePath4 = this.cornerTreatments[next3];
            fArr3[0] = shapePath4.endX;
            fArr3[1] = shapePath4.endY;
            this.cornerTransforms[next3].mapPoints(fArr3);
            ShapePath shapePath5 = this.cornerTreatments[next2];
            shapePath5.getClass();
            fArr4[0] = 0.0f;
            fArr4[1] = shapePath5.startY;
            this.cornerTransforms[next2].mapPoints(fArr4);
            // Edge length is the gap between this corner's end and the next corner's start, less
            // 0.001 and never below 0. For example, a 100 gap gives 99.999.
            float max = Math.max(((float) Math.hypot(fArr3[0] - fArr4[0], fArr3[1] - fArr4[1])) - 0.001f, 0.0f);
            ShapePath shapePath6 = this.cornerTreatments[next3];
            fArr3[0] = shapePath6.endX;
            fArr3[1] = shapePath6.endY;
            this.cornerTransforms[next3].mapPoints(fArr3);
            // Distance from the edge to the center; the result is not used.
            if (next3 == 1 || next3 == 3) {
                Math.abs(bounds.centerX() - fArr3[0]);
            } else {
                Math.abs(bounds.centerY() - fArr3[1]);
            }
            ShapePath shapePath7 = this.edgeTreatment;
            shapePath7.reset(0.0f, 270.0f, 0.0f);
            // The edge treatment only has to be present; the edge is drawn as a straight line.
            (next3 != 1 ? next3 != 2 ? next3 != 3 ? shapeAppearance.rightEdgeTreatment : shapeAppearance.topEdgeTreatment : shapeAppearance.leftEdgeTreatment : shapeAppearance.bottomEdgeTreatment).getClass();
            shapePath7.lineTo(max, 0.0f);
            Path path4 = this.cornerPath;
            path4.reset();
            shapePath7.applyToPath(matrixArr3[next3], path4);
            // overlapsCorner intersects path4 in place, so path4 no longer holds the whole edge
            // afterwards. An overlapping edge is redrawn from shapePath7 into edgePath and merged
            // at the end. Any other edge goes straight into path.
            if (this.shouldClip && (overlapsCorner(path4, next3) || overlapsCorner(path4, next2))) {
                path4.op(path4, path3, Path.Op.DIFFERENCE);
                fArr3[0] = 0.0f;
                fArr3[1] = shapePath7.startY;
                matrixArr3[next3].mapPoints(fArr3);
                // edgePath keeps one separate subpath per diverted edge.
                path2.moveTo(fArr3[0], fArr3[1]);
                shapePath7.applyToPath(matrixArr3[next3], path2);
            } else {
                shapePath7.applyToPath(matrixArr3[next3], path);
            }
            if (collector != null) {
                Matrix edgeMatrix = matrixArr3[next3];
                ShadowTarget target = (ShadowTarget) collector.owner;
                target.shadowFlags.set(next3 + 4, false);
                ShadowOp[] edgeOps = target.edgeShadowOps;
                shapePath7.closeShadow(shapePath7.shadowEndAngle);
                Matrix matrixCopy = new Matrix(edgeMatrix);
                ArrayList list = new ArrayList<>(shapePath7.shadowOps);
                edgeOps[next3] = new PathShadowOp(list, matrixCopy);
            }
            next3++;
        }
        path.close();
        path2.close();
        // The union runs only when at least one edge was diverted.
        if (path2.isEmpty()) {
            return;
        }
        path.op(path2, Path.Op.UNION);
    }

    /**
     * Replaces first with its intersection with the corner outline, so the caller's path is
     * changed. Returns true when the intersection's bounds are non-empty.
     */
    public final boolean overlapsCorner(Path first, int cornerIndex) {
        Path second = this.edgePathIntersectPath;
        second.reset();
        this.cornerTreatments[cornerIndex].applyToPath(this.cornerTransforms[cornerIndex], second);
        RectF bounds = new RectF();
        first.computeBounds(bounds, true);
        second.computeBounds(bounds, true);
        first.op(second, Path.Op.INTERSECT);
        first.computeBounds(bounds, true);
        return !bounds.isEmpty() || bounds.width() > 1.0f && bounds.height() > 1.0f;
    }
}
