/*
 * Reads string preferences through the StringStore base class and returns them decrypted. The
 * constructor reads four stored key parts, decodes each with Base64Codec and passes them to
 * KeyBuilder to build one SecretKey. If any part is missing, the store returns raw stored values
 * instead. getString reads the stored ciphertext with readRaw, decodes it, and hands it to
 * decryptPayload, which splits off the IV and runs the cipher. Successful results are cached per
 * key under a lock.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStringStore extends StringStore {
    /**
     * Holds only successfully decrypted values; nothing in this class removes entries, so a value
     * changed in storage after its first decryption is still returned from here.
     */
    public final Map<String, String> cache = new HashMap<>();
    public final Object lock = new Object();
    public SecretKey secretKey;
    /**
     * Starts true and is cleared only when a key part is missing; a key-building exception leaves
     * it true with secretKey null.
     */
    public boolean ready = true;

    public EncryptedStringStore(Context context, String preferenceId) {
        super(context, preferenceId);

        try {
            // Each part is read as a plain stored string, not through the decrypting getString.
            String keyPart1 = readRaw(
                    StringDecoder._se_v1(
                           ""
                    ).intern()
            );
            String keyPart2 = readRaw(
                    StringDecoder._se_v1(
                           ""
                    ).intern()
            );
            String keyPart3 = readRaw(
                    StringDecoder._se_v1(
                            ""
                    ).intern()
            );
            String keyPart4 = readRaw(
                    StringDecoder._se_v1(
                            ""
                    ).intern()
            );

            // Without all four parts no key can be built, so the store switches to passthrough
            // mode instead of failing.
            if ((keyPart1 == null) || (keyPart2 == null) || (keyPart3 == null) || (keyPart4 == null)) {
                ready = false;
                return;
            }

            secretKey = KeyBuilder.build(
                    Base64Codec.decode(keyPart1),
                    Base64Codec.decode(keyPart2),
                    Base64Codec.decode(keyPart3),
                    Base64Codec.decode(keyPart4)
            );
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            // Only these two exceptions are caught here; the store then stays ready but without a
            // key, and each getString call returns its default.
            Log.e(
                    StringDecoder._se_v1(
                            ""
                    ).intern(),
                    StringDecoder._se_v1(
                            ""
                    ).intern()
            );

            // secretKey stays null here, and it will be handled
            // in getString()
            secretKey = null;
        }
    }

    /**
     * Calls the base getString so that key parts and ciphertexts come back exactly as stored, with
     * null when absent.
     */
    private String readRaw(String key) {
        return super.getString(key, null);
    }

    @Override
    public String getString(String key, String defaultValue) {
        // In passthrough mode values are returned undecrypted, with defaultValue when nothing is
        // stored.
        if (!ready) {
            String result = readRaw(key);
            if (result != null) {
                return result;
            }
            return defaultValue;
        }

        if (secretKey == null) {
            Log.e(
                    StringDecoder._se_v1(
                            ""
                    ).intern(),
                    StringDecoder._se_v1(
                            ""
                    ).intern()
            );
            return defaultValue;
        }

        // The lock keeps the HashMap consistent under concurrent reads and makes the
        // check-then-put on the cache atomic.
        synchronized (lock) {
            String cached = cache.get(key);
            if (cached != null) {
                return cached;
            }

            String encrypted = readRaw(key);
            // A missing value is not cached, so a value written later is found on the next call.
            if (encrypted == null) {
                return defaultValue;
            }

            try {
                String decrypted = new String(
                        decryptPayload(secretKey, Base64Codec.decode(encrypted)),
                        StringDecoder._se_v1(
                                ""
                        ).intern()
                );
                cache.put(key, decrypted);
                return decrypted;
            } catch (GeneralSecurityException | UnsupportedEncodingException e) {
                // A failed decryption is logged and not cached, so the next call for this key
                // tries again.
                Log.e(
                        StringDecoder._se_v1(
                                ""
                        ).intern(),
                        StringDecoder._se_v1(
                                ""
                        ).intern()
                );
                return defaultValue;
            }
        }
    }

    /**
     * Expects one leading byte, then a 16-byte IV, then the ciphertext; the cipher transformation
     * name comes from StringDecoder.
     */
    public static byte[] decryptPayload(SecretKey key, byte[] payload) throws GeneralSecurityException {
        if ((key == null) || (payload == null)) {
            throw new NullPointerException(
                    StringDecoder._se_v1(
                            ""
                    ).intern()
            );
        }

        // Bytes 1..16 of the payload hold the IV; the ciphertext follows it
        byte[] iv = Arrays.copyOfRange(
                payload, 1,
                17
        );

        Cipher cipher = Cipher.getInstance(
                StringDecoder._se_v1(
                        ""
                ).intern()
        );
        cipher.init(
                Cipher.DECRYPT_MODE,
                key,
                new IvParameterSpec(iv)
        );

        // For a 49-byte payload the ciphertext starts at offset 17 and is 49 - 16 - 1 = 32 bytes
        // long; payloads under 17 bytes hold no full IV.
        return cipher.doFinal(
                payload,
                iv.length + 1,
                payload.length - iv.length - 1
        );
    }

    /**
     * Reports the key's hash code and the ready flag, so it needs secretKey to be set.
     */
    @Override
    public String toString() {
        return StringDecoder._se_v1(
                ""
        ).intern()
                + secretKey.hashCode()
                + StringDecoder._se_v1(
                        ""
                ).intern()
                + ready + "";
    }
}
