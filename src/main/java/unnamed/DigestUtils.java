/*
 * Turns each byte into two hex digits, high nibble first, from the upper- or lower-case digit set;
 * an empty array gives an empty string.
 */
package unnamed;

/** Bytes to hex, upper or lower case. */
public final class DigestUtils {
    private DigestUtils() {
    }

    public static String encode(byte[] bytes, boolean upperCase) {
        char[] digits = (upperCase ? "0123456789ABCDEF" : "0123456789abcdef").toCharArray();
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask drops sign extension: byte -1 shifts to -1, masks to 15 both times, and
            // gives "FF".
            sb.append(digits[(b >> 4) & 0xF]).append(digits[b & 0xF]);
        }
        return sb.toString();
    }
}
