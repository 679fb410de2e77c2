package unnamed;

/** Marker passed to constructors generated for default arguments; never used for anything else. */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
