/*
 * Hashes a string with a message digest chosen by name and returns the digest passed through
 * HexEncoder.encode. Every failure, whether an empty input or name, a name outside
 * SUPPORTED_ALGORITHMS, an unknown charset or a missing digest, logs a warning and returns an
 * empty string instead of throwing.
 */
package unnamed;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestUtil {

    /**
     * Within this class the constant serves only as the log tag for warnings; hash() picks its
     * algorithm from a decoded string, not from this value.
     */
    public static final String DEFAULT_ALGORITHM = "SHA";

    public static final String[] SUPPORTED_ALGORITHMS = new String[]{
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern()
    };

    /**
     * Exact, case-sensitive match against the list; a null name returns false because equals(null)
     * is false.
     */
    public static boolean isSupportedAlgorithm(String algorithm) {
        for (String supportedAlgorithm : SUPPORTED_ALGORITHMS) {
            if (supportedAlgorithm.equals(algorithm)) {
                return true;
            }
        }
        return false;
    }

    public static String hash(String output) {
        return hashWithAlgorithm(output, StringDecoder.decode("").intern());
    }

    /**
     * Empty and null values are both caught by TextUtils.isEmpty, so neither reaches getInstance.
     */
    public static String hashWithAlgorithm(String input, String algorithm) {
        if (TextUtils.isEmpty(input) || TextUtils.isEmpty(algorithm)) {
            DebugLog.warn(DEFAULT_ALGORITHM, StringDecoder.decode("").intern());
            return "";
        }
        // Rejecting names outside the list means a digest the platform supports is still refused
        // unless it is listed.
        if (!isSupportedAlgorithm(algorithm)) {
            DebugLog.warn(DEFAULT_ALGORITHM, StringDecoder.decode("").intern());
            return "";
        }
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance(algorithm);
            // The input is turned into bytes with the charset named by the decoded string; an
            // unknown charset lands in the first catch.
            digest.update(input.getBytes(StringDecoder.decode("").intern()));
            return HexEncoder.encode(digest.digest());
        } catch (UnsupportedEncodingException e) {
            DebugLog.warn(DEFAULT_ALGORITHM, StringDecoder.decode("").intern());
        } catch (NoSuchAlgorithmException e) {
            DebugLog.warn(DEFAULT_ALGORITHM, StringDecoder.decode("").intern());
        }
        // Reached only after one of the two caught exceptions, so callers cannot tell an error
        // from an empty result apart except by the logged warning.
        return "";
    }
}
