/*
 * Multiplies ints with overflow detection and takes base-2 logarithms of positive ints, rounded by
 * the given mode.
 */
package unnamed;

import java.math.RoundingMode;

/** Int arithmetic: checked multiply and log2 with rounding. */
public final class IntMath {
    private IntMath() {
    }

    public static int checkedMultiply(int a, int b) {
        // Throws ArithmeticException on int overflow instead of wrapping.
        return Math.multiplyExact(a, b);
    }

    public static int log2(int x, RoundingMode mode) {
        if (x <= 0) {
            throw new IllegalArgumentException("x (" + x + ") must be > 0");
        }
        // floor is the index of the highest set bit, so 10 gives 3; power is true only when
        // exactly one bit is set.
        int floor = 31 - Integer.numberOfLeadingZeros(x);
        boolean power = (x & (x - 1)) == 0;
        switch (mode) {
            case UNNECESSARY:
                if (!power) {
                    throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
                }
                return floor;
            case DOWN:
            case FLOOR:
                return floor;
            case UP:
            case CEILING:
                // A non-power rounds up by one: log2(10, CEILING) is 4, while log2(8, CEILING) is
                // 3.
                return power ? floor : floor + 1;
            default:
                // half modes: compare with the midpoint sqrt(2) * 2^floor
                long cmp = 0xB504F333L >>> (31 - floor);
                return (x & 0xFFFFFFFFL) <= cmp ? floor : floor + 1;
        }
    }
}
