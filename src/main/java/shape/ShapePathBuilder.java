/*
 * Produces a closed outline for a rectangle in two passes. The first pass gets each corner's shape
 * from its treatment and places it at its corner with a translate-and-rotate matrix, deriving the
 * matrix for the edge that leaves that corner. The second pass walks the corners clockwise,
 * appending each corner and then a straight edge to the next one, and records shadow operations
 * when a collector is given. Edges that overlap a corner are gathered apart and unioned in at the
 * end. All scratch paths, matrices and arrays are reused per call, so calls on one instance must
 * not overlap.
 */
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
    /**
     * The constructor sets this to true. When it is false, no edge is tested for overlap and every
     * edge goes straight into the output path.
     */
    public final boolean shouldClip;
    /**
     * Indexed clockwise from the top-right corner: 0 top-right, 1 bottom-right, 2 bottom-left, 3
     * top-left; cornerTransforms uses the same index.
     */
    public final ShapePath[] cornerPaths = new ShapePath[4];
    public final Matrix[] cornerTransforms = new Matrix[4];
    /**
     * edgeTransforms[i] places the edge that runs from corner i to corner i+1, wrapping from 3
     * back to 0.
     */
    public final Matrix[] edgeTransforms = new Matrix[4];
    public final PointF tempPoint = new PointF();
    /**
     * Collects the edges diverted because they overlap a corner, one subpath each, for the final
     * union.
     */
    public final Path overlappedEdgePath = new Path();
    /**
     * Clockwise rectangle of the current bounds, rebuilt at the start of every getPath call.
     */
    public final Path boundsPath = new Path();
    public final ShapePath edgeShapePath = new ShapePath();
    /**
     * tempCoords and tempCoords2 each hold one point for Matrix.mapPoints, which overwrites the
     * array in place.
     */
    public final float[] tempCoords = new float[2];
    public final float[] tempCoords2 = new float[2];
    /**
     * edgePath receives each edge for the overlap test; cornerPath receives one mapped corner
     * inside overlapsCorner.
     */
    public final Path edgePath = new Path();
    public final Path cornerPath = new Path();

    public ShapePathBuilder() {
        this.shouldClip = true;
        for (int i = 0; i < 4; i++) {
            this.cornerPaths[i] = new ShapePath();
            this.cornerTransforms[i] = new Matrix();
            this.edgeTransforms[i] = new Matrix();
        }
    }

    /**
     * Writes the outline of bounds into path, replacing what it held before. interpolation goes
     * unchanged to every corner treatment. A null collector means no shadow data is recorded.
     */
    public final void getPath(ShapeAppearanceModel shapeAppearance, float interpolation, RectF bounds, PathCollector collector, Path path) {
        CornerSize cornerSize;
        CornerTreatment cornerTreatment;
        int next;
        int nextIndex;
        path.rewind();
        Path overlappedEdges = this.overlappedEdgePath;
        overlappedEdges.rewind();
        Path boundsRect = this.boundsPath;
        boundsRect.rewind();
        boundsRect.addRect(bounds, Path.Direction.CW);
        int index = 0;
        int i = 0;
        while (true) {
            Matrix[] edgeMatrices = this.edgeTransforms;
            float[] coords = this.tempCoords;
            ShapePath[] corners = this.cornerPaths;
            Matrix[] cornerMatrices = this.cornerTransforms;
            if (i >= 4) {
                break;
            }
            // The final else covers index 0, so sizes, treatments and corner points all follow the
            // clockwise order of cornerPaths.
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
            ShapePath cornerShape = corners[i];
            cornerTreatment.getClass();
            // Each corner shape is built in that corner's own frame, with its size resolved
            // against bounds by its CornerSize.
            cornerTreatment.getCornerPath(cornerShape, interpolation, cornerSize.getCornerSize(bounds));
            next = i + 1;
            // Corner i is rotated by ((i+1) mod 4)·90 degrees: 90 for top-right, 180 for
            // bottom-right, 270 for bottom-left, and 0 for top-left. This lets one local corner
            // shape fit every corner.
            float rotation = (next % 4) * 90;
            cornerMatrices[i].reset();
            PointF cornerPoint = this.tempPoint;
            if (i == 1) {
                cornerPoint.set(bounds.right, bounds.bottom);
            } else if (i == 2) {
                cornerPoint.set(bounds.left, bounds.bottom);
            } else if (i != 3) {
                cornerPoint.set(bounds.right, bounds.top);
            } else {
                cornerPoint.set(bounds.left, bounds.top);
            }
            // setTranslate followed by preRotate rotates local points first and then moves them
            // onto the corner. For index 1, a local point (a, 0) lands at (right − a, bottom).
            cornerMatrices[i].setTranslate(cornerPoint.x, cornerPoint.y);
            cornerMatrices[i].preRotate(rotation);
            // The edge matrix starts at the corner shape's end in view coordinates and shares its
            // rotation, so the edge's local x-axis continues from where the corner ends.
            coords[0] = cornerShape.endX;
            coords[1] = cornerShape.endY;
            cornerMatrices[i].mapPoints(coords);
            edgeMatrices[i].reset();
            edgeMatrices[i].setTranslate(coords[0], coords[1]);
            edgeMatrices[i].preRotate(rotation);
            i = next;
        }
        while (index < 4) {
            Matrix[] edgeMatrices = this.edgeTransforms;
            float[] coords = this.tempCoords;
            float[] nextCoords = this.tempCoords2;
            ShapePath corner = this.cornerPaths[index];
            corner.getClass();
            // Each corner begins at local (0, startY). The first corner opens the contour, and
            // each later one joins it with a line from the previous edge's end.
            coords[0] = 0.0f;
            coords[1] = corner.startY;
            this.cornerTransforms[index].mapPoints(coords);
            if (index == 0) {
                path.moveTo(coords[0], coords[1]);
            } else {
                path.lineTo(coords[0], coords[1]);
            }
            this.cornerPaths[index].applyToPath(this.cornerTransforms[index], path);
            // For shadows, the corner's bit in shadowFlags is cleared and a PathShadowOp is stored
            // for it.
            if (collector != null) {
                ShapePath cornerShape = this.cornerPaths[index];
                Matrix cornerMatrix = this.cornerTransforms[index];
                ShadowTarget target = (ShadowTarget) collector.owner;
                BitSet flags = target.shadowFlags;
                cornerShape.getClass();
                flags.set(index, false);
                ShadowOp[] cornerOps = target.cornerShadowOps;
                cornerShape.closeShadow(cornerShape.shadowEndAngle);
                // The matrix and the ops list are copied because the scratch matrices and
                // ShapePath instances are overwritten by the next getPath call.
                Matrix matrixCopy = new Matrix(cornerMatrix);
                ArrayList list = new ArrayList<>(cornerShape.shadowOps);
                cornerOps[index] = new PathShadowOp(list, matrixCopy);
            }
            // The wrap from 3 to 0 makes the last edge run from top-left back to top-right.
            nextIndex = (index + 1) % 4;
            coords[0] = corner.endX;
            coords[1] = corner.endY;
            this.cornerTransforms[index].mapPoints(coords);
            ShapePath nextCorner = this.cornerPaths[nextIndex];
            nextCorner.getClass();
            nextCoords[0] = 0.0f;
            nextCoords[1] = nextCorner.startY;
            this.cornerTransforms[nextIndex].mapPoints(nextCoords);
            // Example: if this corner ends at (100, 10) and the next starts at (100, 40), the
            // length is 30 − 0.001 = 29.999; a gap of 0.001 or less clamps to 0.
            float edgeLength = Math.max(((float) Math.hypot(coords[0] - nextCoords[0], coords[1] - nextCoords[1])) - 0.001f, 0.0f);
            coords[0] = corner.endX;
            coords[1] = corner.endY;
            this.cornerTransforms[index].mapPoints(coords);
            // Distance from the edge to the center; the result is not used.
            if (index == 1 || index == 3) {
                Math.abs(bounds.centerX() - coords[0]);
            } else {
                Math.abs(bounds.centerY() - coords[1]);
            }
            ShapePath edgeShape = this.edgeShapePath;
            edgeShape.reset(0.0f, 270.0f, 0.0f);
            // The edge treatment only has to be present; the edge is drawn as a straight line.
            (index != 1 ? index != 2 ? index != 3 ? shapeAppearance.rightEdgeTreatment : shapeAppearance.topEdgeTreatment : shapeAppearance.leftEdgeTreatment : shapeAppearance.bottomEdgeTreatment).getClass();
            // A single straight segment along the local x-axis; the edge matrix turns it toward
            // the next corner.
            edgeShape.lineTo(edgeLength, 0.0f);
            Path edge = this.edgePath;
            edge.reset();
            edgeShape.applyToPath(edgeMatrices[index], edge);
            // overlapsCorner intersects edge in place, so edge no longer holds the whole edge
            // afterwards. An overlapping edge is redrawn from edgeShape into overlappedEdges and
            // merged at the end. Any other edge goes straight into path.
            if (this.shouldClip && (overlapsCorner(edge, index) || overlapsCorner(edge, nextIndex))) {
                edge.op(edge, boundsRect, Path.Op.DIFFERENCE);
                coords[0] = 0.0f;
                coords[1] = edgeShape.startY;
                edgeMatrices[index].mapPoints(coords);
                // overlappedEdges keeps one separate subpath per diverted edge.
                overlappedEdges.moveTo(coords[0], coords[1]);
                edgeShape.applyToPath(edgeMatrices[index], overlappedEdges);
            } else {
                edgeShape.applyToPath(edgeMatrices[index], path);
            }
            if (collector != null) {
                Matrix edgeMatrix = edgeMatrices[index];
                ShadowTarget target = (ShadowTarget) collector.owner;
                // Edge shadow bits sit at 4 to 7, after the corner bits 0 to 3.
                target.shadowFlags.set(index + 4, false);
                ShadowOp[] edgeOps = target.edgeShadowOps;
                edgeShape.closeShadow(edgeShape.shadowEndAngle);
                Matrix matrixCopy = new Matrix(edgeMatrix);
                ArrayList list = new ArrayList<>(edgeShape.shadowOps);
                edgeOps[index] = new PathShadowOp(list, matrixCopy);
            }
            index++;
        }
        // The union runs only when some edge was diverted; otherwise path keeps its single
        // contour.
        path.close();
        overlappedEdges.close();
        if (overlappedEdges.isEmpty()) {
            return;
        }
        path.op(overlappedEdges, Path.Op.UNION);
    }

    /**
     * Maps the given corner into cornerPath and intersects first with it, leaving first holding
     * only the overlap. The result is true when the intersection's bounds are not empty, so an
     * intersection with zero width or height counts as no overlap.
     */
    public final boolean overlapsCorner(Path first, int cornerIndex) {
        Path second = this.cornerPath;
        second.reset();
        this.cornerPaths[cornerIndex].applyToPath(this.cornerTransforms[cornerIndex], second);
        RectF bounds = new RectF();
        first.computeBounds(bounds, true);
        second.computeBounds(bounds, true);
        first.op(second, Path.Op.INTERSECT);
        first.computeBounds(bounds, true);
        return !bounds.isEmpty() || bounds.width() > 1.0f && bounds.height() > 1.0f;
    }
}
