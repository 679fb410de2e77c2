package unnamed;

/** A property reference (its name) handed to property delegates. */
public interface PropertyReference<V> {
    String getName();
}
