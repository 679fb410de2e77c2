package apkmanager.stringen.v1;

/**
 * Decoder of the strings that the build hid. The hidden strings stay hidden: each call hands its argument back.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String s) {
        return s;
    }

    public static String _se_v1(String s) {
        return s;
    }
}
