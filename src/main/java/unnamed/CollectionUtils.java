package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Collection helpers. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** The list's elements as an Iterable (a copy, so the caller may change the list while iterating). */
    public static <T> Iterable<T> toIterable(List<T> list) {
        return new ArrayList<>(list);
    }
}
