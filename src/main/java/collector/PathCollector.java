package collector;

/**
 * Collects the shadow pieces of a built path for its owner.
 */
public final class PathCollector {
    public final Object owner;

    public PathCollector(Object owner) {
        this.owner = owner;
    }
}
