/*
 * Wraps one non-null object as a key whose equality and hash come from that object, so two keys
 * match exactly when their wrapped objects are equal.
 */
package unnamed;

/** A cache key made of one object. */
public final class ObjectKey {
    private final Object object;

    public ObjectKey(Object object) {
        if (object == null) {
            throw new NullPointerException("Argument must not be null");
        }
        this.object = object;
    }

    @Override
    public boolean equals(Object o) {
        // Only another ObjectKey can match, and the wrapped objects' equals decides.
        return o instanceof ObjectKey && object.equals(((ObjectKey) o).object);
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{object=" + object + '}';
    }
}
