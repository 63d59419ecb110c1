package sets;

import java.util.LinkedHashSet;

/**
 * A set that keeps its elements in the order they were first added.
 */
public final class CompactSet<E> extends LinkedHashSet<E> {
    public CompactSet(int capacity) {
        super(capacity);
    }
}
