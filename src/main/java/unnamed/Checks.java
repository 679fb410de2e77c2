package unnamed;

/** Parameter, value and equality checks (same rules as {@link xf0}). */
public final class Checks {
    private Checks() {
    }

    public static void requireParamNotNull(Object value, String paramName) {
        xf0.e(value, paramName);
    }

    public static void requireValueNotNull(Object value, String expression) {
        xf0.d(value, expression);
    }

    public static boolean areEqual(Object first, Object second) {
        return xf0.a(first, second);
    }
}
