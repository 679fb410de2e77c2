package unnamed;

/** A class reference that gives the class's name. */
public final class o21 {
    private final Class<?> type;

    private o21(Class<?> type) {
        this.type = type;
    }

    public static o21 b(Class<?> type) {
        return new o21(type);
    }

    /** The qualified name of the class. */
    public String a() {
        return type.getName();
    }
}
