package ref;

/**
 * A boolean that several lambdas share and change.
 */
public final class BooleanRef {
    public boolean element;
}
