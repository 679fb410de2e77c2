package unnamed;

/** A class reference that gives the class's name. */
public final class ClassName {
    private final Class<?> type;

    private ClassName(Class<?> type) {
        this.type = type;
    }

    public static ClassName of(Class<?> type) {
        return new ClassName(type);
    }

    /** The qualified name of the class. */
    public String qualifiedName() {
        return type.getName();
    }
}
