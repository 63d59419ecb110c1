package collections;

import java.util.Arrays;
import java.util.List;

public final class Collections {
    /**
     * A fixed-size list backed by the array.
     */
    @SafeVarargs
    public static <T> List<T> toList(T... elements) {
        return Arrays.asList(elements);
    }
}
