/*
 * Provides hex conversion, 128-bit key generation, RSA public-key encryption and a symmetric key
 * cached in the shared static PushConfig.cachedKey. generateAndStoreKey fills that cache with the
 * raw key and saves a transformed hex copy through SharedPrefsHelper. loadKey returns the cache if
 * it is set; otherwise it reads the saved hex, turns it into bytes with hexToBytes, applies Rc4
 * with PushConfig.cryptKey and caches the result. Both key methods read PushConfig.context, so it
 * must be set before they run.
 */
package com.igexin.push.check;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.rc4.Rc4;
import com.igexin.push.core.PushConfig;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public final class CryptoHelper {
    public static final String blank = "";
    private static final String placeholder = "";

    /**
     * Returns the character's position in a decoded lookup string, cut to a byte; a character that
     * is not found gives -1.
     */
    private static byte indexOfHex(char paramChar) {
        int indexFound = StringDecoder.decode("").intern().indexOf(paramChar);
        return (byte) indexFound;
    }

    /**
     * Returns a new 128-bit key as hex from toHex, so 16 bytes become 32 characters.
     */
    private static String generateHexKey() throws NoSuchAlgorithmException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(StringDecoder.decode("").intern());
        keyGenerator.init(128);
        Key secretKey = keyGenerator.generateKey();
        return toHex(secretKey.getEncoded());
    }

    /**
     * Masking with 0xFF turns negative bytes into 0..255, and short results get a leading zero.
     * For example, -1 becomes "ff" and 5 becomes "05". Null or empty input returns null, not an
     * empty string.
     */
    public static String toHex(byte[] bytes) {
        String digits;
        StringBuilder hex = new StringBuilder(blank);
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                digits = Integer.toHexString(bytes[i] & 0xFF);
                if (digits.length() < 2) {
                    hex.append(0);
                }
                hex.append(digits);
            }
            return hex.toString();
        }
        return null;
    }

    // Trims the file so its length is a multiple of 16 bytes.
    private static void truncateToBlock(RandomAccessFile randomAccessFile) throws IOException {
        long fileLength = randomAccessFile.length();
        // The remainder is always between 0 and 15, so only the check above zero matters. A length
        // of 35 has remainder 3 and is cut to 32; a length of 32 is left unchanged.
        long remainder = (int) (fileLength % 16L);
        if (remainder < 16L && remainder > 0L) {
            long newLength = fileLength - remainder;
            randomAccessFile.setLength(newLength);
        }
    }

    /**
     * Decodes the public key from Base64 in X.509 form and encrypts the plaintext's encoded bytes
     * in one doFinal call. It returns the raw ciphertext bytes, not hex.
     */
    private static byte[] rsaEncrypt(String plaintext) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] publicKeyBytes = Base64.decode(StringDecoder.decode("").intern(), 0);
        KeyFactory keyFactory = KeyFactory.getInstance(StringDecoder.decode("").intern());
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
        RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
        Cipher rsaCipher = Cipher.getInstance(StringDecoder.decode("").intern());
        rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] encryptedBlock = rsaCipher.doFinal(plaintext.getBytes(StringDecoder.decode("").intern()));
        toHex(encryptedBlock);
        return encryptedBlock;
    }

    /**
     * Base64.DEFAULT is the same flag value 0 that rsaEncrypt passes.
     */
    private static RSAPublicKey parsePublicKey(String keyEncoded) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] keyBytes = Base64.decode(keyEncoded, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance(StringDecoder.decode("").intern());
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        return (RSAPublicKey) keyFactory.generatePublic(keySpec);
    }

    // Creates a new 128-bit key, keeps it in memory and stores its transformed hex form.
    private static void generateAndStoreKey() throws NoSuchAlgorithmException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(StringDecoder.decode("").intern());
        keyGenerator.init(128);
        SecretKey secretKey = keyGenerator.generateKey();
        // Caching the raw bytes here lets loadKey return them later without reading preferences.
        PushConfig.cachedKey = secretKey.getEncoded();
        // The saved preference holds the hex of the transformed bytes, never the raw key.
        byte[] transformed = SecurityHelper.transformBytes(PushConfig.cachedKey);
        String hexValue = toHex(transformed);
        String preferenceKey = StringDecoder.decode("").intern();
        SharedPrefsHelper.put(PushConfig.context, preferenceKey, hexValue);
        SharedPrefsHelper.get(PushConfig.context, preferenceKey, "");
    }

    // Returns the cached key, loading and decrypting the stored hex form when not yet cached.
    private static byte[] loadKey() {
        if (PushConfig.cachedKey == null) {
            Context ctx = PushConfig.context;
            String preferenceKey = StringDecoder.decode("").intern();
            String stored = (String) SharedPrefsHelper.get(ctx, preferenceKey, "");
            // Returns null and leaves the cache empty, so the next call tries the preferences
            // again.
            if (TextUtils.isEmpty(stored)) {
                return null;
            }
            byte[] hexKeyBytes = hexToBytes(stored);
            // The result is stored in the shared static, so later calls skip the preference read
            // and the Rc4 step.
            PushConfig.cachedKey = Rc4.rc4Crypt(hexKeyBytes, PushConfig.cryptKey);
        }
        return PushConfig.cachedKey;
    }

    /**
     * Each pair of characters makes one byte: the first character's lookup index is shifted left
     * by 4 and ORed with the second's. An odd length drops the last character; for example, "abc"
     * gives one byte. Null or empty input returns null.
     */
    private static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int hiNibble = indexOfHex(hexChars[i * 2]) << 4;
            // A low character that is not found gives -1, which sets every bit of the byte.
            int loNibble = indexOfHex(hexChars[i * 2 + 1]);
            int combined = hiNibble | loNibble;
            bytes[i] = (byte) combined;
        }
        return bytes;
    }
}
