package unnamed;

/** An unsigned int kept in an int (identity). */
public final class rj1 {
    private rj1() {
    }

    public static int a(int value) {
        return value;
    }
}
