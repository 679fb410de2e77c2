package unnamed;

/** Array copy with default arguments: bits of {@code mask} mark those left out (2 destOff=0, 4 start=0, 8 end=src.length). */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static Object[] copy(Object[] src, Object[] dst, int destOff, int start, int end, int mask, Object marker) {
        if ((mask & 2) != 0) {
            destOff = 0;
        }
        if ((mask & 4) != 0) {
            start = 0;
        }
        if ((mask & 8) != 0) {
            end = src.length;
        }
        System.arraycopy(src, start, dst, destOff, end - start);
        return dst;
    }
}
