package unnamed;

/** A fixed-size object pool. */
public class kz0<T> implements iz0<T> {
    private final Object[] pool;
    private int size;

    public kz0(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        pool = new Object[maxPoolSize];
    }

    @Override
    public boolean a(T object) {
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
    public T b() {
        if (size == 0) {
            return null;
        }
        T object = (T) pool[--size];
        pool[size] = null;
        return object;
    }
}
