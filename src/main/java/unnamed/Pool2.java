package unnamed;

import java.util.ArrayDeque;
import java.util.Queue;

/** A small pool of keys: {@code get} reuses one or creates it, {@code offer} keeps up to 20. */
public abstract class Pool2<T extends Poolable> {
    private static final int MAX_SIZE = 20;
    private final Queue<T> keyPool = new ArrayDeque<>(MAX_SIZE);

    public abstract T create();

    public T get() {
        T result = keyPool.poll();
        if (result == null) {
            result = create();
        }
        return result;
    }

    public void offer(T key) {
        if (keyPool.size() < MAX_SIZE) {
            keyPool.offer(key);
        }
    }
}
