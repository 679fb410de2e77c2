/*
 * Keeps released objects in a fixed array used as a stack: release pushes onto the top, and
 * acquire pops the most recently released object.
 */
package unnamed;

/** A fixed-size object pool. */
public class SimpleObjectPool<T> implements ObjectPool<T> {
    private final Object[] pool;
    private int size;

    public SimpleObjectPool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        pool = new Object[maxPoolSize];
    }

    @Override
    public boolean release(T object) {
        // Compares by identity, so releasing the same instance twice throws, while an equal but
        // distinct object is accepted.
        for (int i = 0; i < size; i++) {
            if (pool[i] == object) {
                throw new IllegalStateException("Already in the pool!");
            }
        }
        if (size < pool.length) {
            pool[size++] = object;
            return true;
        }
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T acquire() {
        if (size == 0) {
            return null;
        }
        T object = (T) pool[--size];
        // Clears the slot so the pool keeps no reference to the object it hands out.
        pool[size] = null;
        return object;
    }
}
