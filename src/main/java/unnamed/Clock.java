package unnamed;

/** A source of nano time (replaceable in tests). */
public interface Clock {
    long nanoTime();
}
