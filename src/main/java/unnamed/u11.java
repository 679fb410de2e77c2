package unnamed;

/** A read-write property delegate: {@code a} gets the value, {@code b} sets it. */
public interface u11<T, V> {
    V a(T thisRef, ji0<?> property);

    void b(T thisRef, ji0<?> property, V value);
}
