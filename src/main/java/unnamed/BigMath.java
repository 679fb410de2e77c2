/*
 * Holds shared numeric constants and a BigInteger division that rounds with a chosen mode instead
 * of truncating.
 */
package unnamed;

import apkmanager.stringen.v1.Hcb0f0139;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public final class BigMath {
    public static final BigInteger HEX_VALUE = new BigInteger(Hcb0f0139._se_v1("").intern(), 16);
    public static final double LN_10 = Math.log(10);
    public static final double LN_2 = Math.log(2);

    /**
     * Dividing as BigDecimal at scale 0 applies the mode. For example, 7/2 with HALF_UP gives 4
     * where BigInteger.divide gives 3. A zero divisor, or UNNECESSARY on an inexact quotient,
     * throws ArithmeticException.
     */
    public static BigInteger divideRound(BigInteger value, BigInteger other, RoundingMode round) {
        return new BigDecimal(value).divide(new BigDecimal(other), 0, round).toBigIntegerExact();
    }
}
