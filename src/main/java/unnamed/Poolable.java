package unnamed;

/** A pooled key that hands itself back to its pool. */
public interface Poolable {
    void offer();
}
