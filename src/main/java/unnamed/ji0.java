package unnamed;

/** A property reference (its name) handed to property delegates. */
public interface ji0<V> {
    String getName();
}
