package unnamed;

/** Parameter and value checks, and the unchecked cast of a nullable value to its type. */
public final class NullChecks {
    private NullChecks() {
    }

    public static void checkParameterNotNull(Object value, String paramName) {
        xf0.e(value, paramName);
    }

    public static void checkNotNull(Object value, String expression) {
        xf0.d(value, expression);
    }

    /** Hands the value back as non-null (callers know it is set). */
    public static <T> T a(T value) {
        return value;
    }
}
