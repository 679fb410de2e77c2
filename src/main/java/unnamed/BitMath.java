package unnamed;

/** Int bounds. */
public final class BitMath {
    private BitMath() {
    }

    /** The value, at least {@code min}. */
    public static int a(int value, int min) {
        return Math.max(value, min);
    }
}
