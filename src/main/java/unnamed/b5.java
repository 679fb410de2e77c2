package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Array to list. */
public final class b5 {
    private b5() {
    }

    public static <T> List<T> j(T[] array) {
        return new ArrayList<>(Arrays.asList(array));
    }
}
