package unnamed;

/** Base64 text to bytes (same as {@link Base64Codec}). */
public final class Base64Utils {
    private Base64Utils() {
    }

    public static byte[] decode(String text) {
        return Base64Codec.decode(text);
    }
}
