package unnamed;

/** Equality, parameter checks and the error for a late-initialised property read before it is set. */
public final class Preconditions2 {
    private Preconditions2() {
    }

    public static boolean equal(Object first, Object second) {
        return xf0.a(first, second);
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        xf0.e(value, paramName);
    }

    public static void throwUninitializedPropertyAccessException(String propertyName) {
        throw new IllegalStateException("lateinit property " + propertyName + " has not been initialized");
    }
}
