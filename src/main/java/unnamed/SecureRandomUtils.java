/*
 * Produces random bytes and hex strings from either the platform SecureRandom or an AES-256 CTR
 * DRBG from Bouncy Castle that is built on top of it. The static preferPrng flag selects the path
 * in nextRandomBytes. The DRBG path builds a fresh generator on every call, and a missing
 * algorithm shows up as an empty array rather than an exception.
 */
package unnamed;

import android.os.Build;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.prng.SP800SecureRandomBuilder;

public class SecureRandomUtils {
    public static boolean logErrors = true;
    /**
     * Defaults to false, so nextRandomBytes uses the platform generator directly unless a caller
     * sets this flag.
     */
    public static boolean preferPrng;

    public static SecureRandom createSecureRandom() {
        String TAG = StringDecoder.decode("").intern();
        DebugLog.info(TAG, StringDecoder.decode("").intern());

        SecureRandom random = null;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                random = SecureRandom.getInstanceStrong();
            } else {
                random = SecureRandom.getInstance(StringDecoder.decode("").intern());
            }

            AESEngine engine = new AESEngine();
            byte[] seed = new byte[32];
            // The 32 bytes drawn here become the DRBG nonce, while the same platform generator
            // also serves as its entropy source.
            random.nextBytes(seed);
            random = new SP800SecureRandomBuilder(random, true).setEntropyBitsRequired(384).buildCTR(engine, 256, seed, false);
        } catch (NoSuchAlgorithmException e) {
            // If the algorithm lookup fails, random stays null; if a later step throws, the
            // platform instance is returned without the DRBG wrapper.
            DebugLog.error(TAG, StringDecoder.decode("").intern());
        } catch (Throwable e) {
            if (logErrors) {
                DebugLog.error(TAG, StringDecoder.decode("").intern() + e.getMessage() + StringDecoder.decode("").intern());
                // The flag is static and cleared after the first report, so later unexpected
                // failures in the process go unlogged.
                logErrors = false;
            }
        }

        return random;
    }

    public static byte[] randomBytes(int length) {
        SecureRandom random = createSecureRandom();
        if (random == null) {
            // A missing generator yields a zero-length array instead of length bytes, so callers
            // have to check the size.
            return new byte[0];
        }

        byte[] randomBytes = new byte[length];

        random.nextBytes(randomBytes);

        return randomBytes;
    }

    public static byte[] nextRandomBytes(int length) {
        if (!preferPrng) {
            byte[] bytes = new byte[length];

            try {
                SecureRandom secureRandom;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    secureRandom = SecureRandom.getInstanceStrong();
                } else {
                    secureRandom = SecureRandom.getInstance(StringDecoder.decode("").intern());
                }

                secureRandom.nextBytes(bytes);
                return bytes;
            } catch (NoSuchAlgorithmException e) {
                Log.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                return new byte[0];
            }
        } else {
            return randomBytes(length);
        }
    }

    public static String randomHexString(int length) {
        // length counts the random bytes passed to HexEncoder.encode, and an unavailable generator
        // hands it an empty array.
        return HexEncoder.encode(nextRandomBytes(length));
    }
}
