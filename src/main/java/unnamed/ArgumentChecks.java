package unnamed;

/** Argument and null preconditions. */
public final class ArgumentChecks {
    private ArgumentChecks() {
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /** Checks the expression; the message's %s takes the value. */
    public static void checkArgument(boolean expression, String template, int value) {
        if (!expression) {
            throw new IllegalArgumentException(template.replaceFirst("%s", String.valueOf(value)) + (template.contains("%s") ? "" : " [" + value + "]"));
        }
    }
}
