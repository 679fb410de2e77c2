package unnamed;

/** A read-write property delegate: {@code getValue} gets the value, {@code setValue} sets it. */
public interface ReadWriteProperty<T, V> {
    V getValue(T thisRef, PropertyReference<?> property);

    void setValue(T thisRef, PropertyReference<?> property, V value);
}
