package unnamed;

/** An object pool: {@code a} releases an object into it (false when full), {@code b} acquires one (null when empty). */
public interface ObjectPool<T> {
    boolean release(T object);

    T acquire();
}
