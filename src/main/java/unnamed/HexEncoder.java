package unnamed;

/** Bytes to lower-case hex. */
public final class HexEncoder {
    private HexEncoder() {
    }

    public static String encode(byte[] bytes) {
        return DigestUtils.encode(bytes, false);
    }
}
