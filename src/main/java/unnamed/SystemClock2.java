/*
 * Exposes System.nanoTime through Clock via the one instance in field a; its values suit
 * differences between readings, not wall time.
 */
package unnamed;

/** The system's nano clock. */
public final class SystemClock2 implements Clock {
    public static final SystemClock2 a = new SystemClock2();

    private SystemClock2() {
    }

    @Override
    public long nanoTime() {
        return System.nanoTime();
    }
}
