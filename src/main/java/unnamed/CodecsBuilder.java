/*
 * Formats HEVC profile, tier, level and constraint values as one codec string.
 */
package unnamed;

/** RFC 6381 codecs strings. */
public final class CodecsBuilder {
    private static final String[] PROFILE_SPACES = {"", "A", "B", "C"};

    private CodecsBuilder() {
    }

    /** hvc1.[space]profile.compat(bit-reversed hex).[L|H]level[.constraint bytes, trailing zeros left out]. */
    public static String buildHevcCodecString(int profileSpace, boolean tierFlag, int profileIdc,
                                              int compatibilityFlags, int[] constraintBytes, int levelIdc) {
        // Example: space 0, profile 1, compatibility flags 0x60000000 (reversed to 6), tier flag
        // false, level 93 and constraints {0xB0,0,0,0,0,0} give hvc1.1.6.L93.B0; a profile space
        // outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        StringBuilder sb = new StringBuilder(String.format("hvc1.%s%d.%X.%c%d", PROFILE_SPACES[profileSpace],
                profileIdc, Integer.reverse(compatibilityFlags), tierFlag ? 'H' : 'L', levelIdc));
        int last = constraintBytes.length;
        // All-zero constraints add no suffix.
        while (last > 0 && constraintBytes[last - 1] == 0) {
            last--;
        }
        for (int i = 0; i < last; i++) {
            sb.append(String.format(".%02X", constraintBytes[i]));
        }
        return sb.toString();
    }
}
