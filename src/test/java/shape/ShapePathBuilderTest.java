/*
 * Tests ShapePathBuilder's outline of a 100 by 60 rectangle with one corner size for all corners.
 * It runs under Robolectric's native graphics mode so that Path and Region compute real geometry.
 * With size 0 the outline equals the bounds. With size 10 the corner points fall outside while the
 * edge middles stay inside. A PathCollector receives shadow ops for every corner and edge.
 */
package shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import collector.PathCollector;

import corner.CornerTreatment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapePathBuilderTest {
    private final RectF bounds = new RectF(0, 0, 100, 60);

    private Path outline(float cut, PathCollector collector) {
        Path path = new Path();
        // The lambda ignores the bounds it is given, so all four corners get the same size.
        new ShapePathBuilder().getPath(new ShapeAppearanceModel(new CornerTreatment(), b -> cut, new EdgeTreatment()), 1.0f, bounds, collector, path);
        return path;
    }

    @Test
    public void sharpCornersGiveTheBounds() {
        RectF built = new RectF();
        outline(0, null).computeBounds(built, true);
        assertEquals(bounds, built);
    }

    @Test
    public void cutCornersLeaveTheCornerPointsOut() {
        Region inside = new Region();
        // The clip region reaches 10 past the bounds on each side so that clipping cannot trim the
        // outline itself.
        inside.setPath(outline(10, null), new Region(-10, -10, 110, 70));
        assertFalse(inside.contains(1, 1) || inside.contains(98, 1) || inside.contains(98, 58) || inside.contains(1, 58));
        assertTrue(inside.contains(50, 1) && inside.contains(98, 30) && inside.contains(50, 58) && inside.contains(1, 30));
    }

    @Test
    public void collectorGetsEveryCornerAndEdgeShadow() {
        ShadowTarget target = new ShadowTarget();
        // set(0, 8) raises bits 0 to 7; building the path must clear all eight.
        target.shadowFlags.set(0, 8);
        outline(10, new PathCollector(target));
        assertTrue(target.shadowFlags.isEmpty());
        for (int i = 0; i < 4; i++) {
            // Each corner gets two shadow ops and each edge gets one.
            assertEquals(2, ((PathShadowOp) target.cornerShadowOps[i]).ops.size());
            assertEquals(1, ((PathShadowOp) target.edgeShadowOps[i]).ops.size());
        }
    }
}
