package tuples;

/**
 * A pair of values, such as an address and its prefix length.
 */
public final class RouteEntry {
    public final Object first;
    public final Object second;

    public RouteEntry(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
