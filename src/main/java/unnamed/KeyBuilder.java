/*
 * Derives a 128-bit AES key with PBKDF2 over HMAC-SHA1 and 10000 iterations, using the byte-wise
 * XOR of three parts as the password and the fourth array as the salt.
 */
package unnamed;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/** Builds an AES key from stored parts: the first three, XOR-ed, are the password; the fourth is the salt. */
public final class KeyBuilder {
    private static final int ITERATIONS = 10000;
    private static final int KEY_BITS = 128;

    private KeyBuilder() {
    }

    public static SecretKey build(byte[] part1, byte[] part2, byte[] part3, byte[] salt)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The password is as long as the shortest part: parts of 5, 7 and 6 bytes give 5 chars,
        // and the extra bytes are ignored.
        int len = Math.min(part1.length, Math.min(part2.length, part3.length));
        char[] password = new char[len];
        for (int i = 0; i < len; i++) {
            // Masking keeps each char in 0..255 instead of sign-extending negative bytes.
            password[i] = (char) ((part1[i] ^ part2[i] ^ part3[i]) & 0xFF);
        }
        PBEKeySpec spec = new PBEKeySpec(password, salt, ITERATIONS, KEY_BITS);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        return new SecretKeySpec(key, "AES");
    }
}
