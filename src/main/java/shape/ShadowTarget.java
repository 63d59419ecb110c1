package shape;

import java.util.BitSet;

/**
 * Receives the shadow pieces of each corner and edge of a built path. Flag bits 0-3 are the
 * corners and 4-7 the edges.
 */
public class ShadowTarget {
    public final BitSet shadowFlags = new BitSet(8);
    public final ShadowOp[] cornerShadowOps = new ShadowOp[4];
    public final ShadowOp[] edgeShadowOps = new ShadowOp[4];
}
