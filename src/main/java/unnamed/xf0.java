package unnamed;

/** Null and equality checks the compiled callers make (parameters, expression values, equality, string joining). */
public final class xf0 {
    private xf0() {
    }

    /** Checks a parameter is not null. */
    public static void e(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }

    /** Checks an expression value is not null. */
    public static void d(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    /** Null-safe equality. */
    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** Joins a text and a value. */
    public static String j(String text, Object value) {
        return text + value;
    }
}
