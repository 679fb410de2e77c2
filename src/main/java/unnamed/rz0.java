package unnamed;

/** Argument and null preconditions. */
public final class rz0 {
    private rz0() {
    }

    public static <T> T l(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /** Checks the expression; the message's %s takes the value. */
    public static void f(boolean expression, String template, int value) {
        if (!expression) {
            throw new IllegalArgumentException(template.replaceFirst("%s", String.valueOf(value)) + (template.contains("%s") ? "" : " [" + value + "]"));
        }
    }
}
