package unnamed;

/** Tracks whether a pooled object is released: {@code b(true)} on release, {@code b(false)} on acquire. */
public class StateVerifier {
    private volatile boolean recycled;

    public void setRecycled(boolean recycled) {
        this.recycled = recycled;
    }

    /** Throws when the object is used while in the pool. */
    public void throwIfRecycled() {
        if (recycled) {
            throw new IllegalStateException("Already released");
        }
    }
}
