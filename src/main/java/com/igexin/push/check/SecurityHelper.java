/*
 * Holds key material taken from SecurityUtils in a static initializer and offers thin wrappers
 * that pass those keys to SecurityUtils calls. It also provides digest, Base64, RC4 and
 * packet-hashing helpers. The initializer sets initialized only when every probe returns non-null.
 * errorMessage then holds a thrown message, else SecurityUtils.errorMsg, else a decoded default
 * when setup failed, and DeviceInfoReporter appends it to its record. Wrappers that read
 * primaryKey or secondaryKey pass whatever the last load left, null included.
 */
package com.igexin.push.check;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.rc4.Rc4;
import com.igexin.lib.core.log.Logger2;
import com.igexin.base.core.util.ByteUtils;
import com.igexin.push.protocol.packet.RawPacket;
import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.SecurityUtils;

import java.security.MessageDigest;

public class SecurityHelper {

    private static final String logTag = "";
    private static final int keyChunkSize = 200;
    private static byte[] primaryKey;
    private static byte[] secondaryKey;
    private static boolean initialized;
    /**
     * nextSequence returns the current value and then increments it, so the first call returns 0
     * and the second 1.
     */
    private static int counter;
    public static String errorMessage = "";

    /**
     * The key text only serves as a non-null probe during setup; its value is logged by neither
     * caller.
     */
    private static String readKeyString() {
        byte[] keyData = SecurityUtils.k();
        if (keyData != null) {
            String result = new String(keyData);
            Logger2.log(logTag + StringDecoder.decode("").intern());
            return result;
        }
        return null;
    }

    /**
     * The input's bytes in the default charset are followed by keyExtra, then hashed and
     * Base64-encoded without line breaks. For example, 3 input bytes and 2 extra bytes give a
     * 5-byte buffer. A null argument throws NullPointerException.
     */
    public static String encryptToBase64(String input, byte[] keyExtra) {
        byte[] inputBytes = input.getBytes();
        byte[] combined = new byte[inputBytes.length + keyExtra.length];

        // The value copyBytes returns becomes the start offset for keyExtra, so keyExtra lands
        // right after the input.
        int written = ByteUtils.copyBytes(inputBytes, 0, combined, 0, inputBytes.length);
        if (keyExtra.length > 0) {
            ByteUtils.copyBytes(keyExtra, 0, combined, written, keyExtra.length);
        }

        byte[] digest = computeDigest(combined);
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    private static byte[] computeDigest(byte[] data) {
        try {
            // The algorithm name is decoded. Any exception, such as an unknown algorithm, returns
            // null.
            MessageDigest md = MessageDigest.getInstance(StringDecoder.decode("").intern());
            return md.digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] signData(byte[] data, byte[] keyBytes) {
        return SecurityUtils.c(secondaryKey, data, keyBytes);
    }

    public static byte[] mixData(byte[] data, byte[] keyBytes) {
        return SecurityUtils.m(data, keyBytes);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static int nextSequence() {
        return counter++;
    }

    private static byte[] getTertiaryKey() {
        return SecurityUtils.a();
    }

    public static byte[] unwrapData(byte[] encryptedData, byte[] keyBytes) {
        return SecurityUtils.g(primaryKey, encryptedData, keyBytes);
    }

    public static byte[] transformBytes(byte[] data) {
        // RC4 is symmetric, so the same call with PushConfig.cryptKey both encrypts and decrypts.
        return Rc4.rc4CryptText(data, PushConfig.cryptKey);
    }

    private static byte[] getPrimaryKey() {
        return SecurityUtils.e();
    }

    // Layout: sequence id (4), timestamp (4), payload length (2), type (1), then the payload
    public static byte[] buildPacket(RawPacket messageInfo, int sequenceId, int timestamp) {
        // A payload of 5 bytes gives 16 bytes, with the payload at indexes 11–15. The digest of
        // this buffer is returned, not the packet itself.
        byte[] header = new byte[11 + messageInfo.length];

        ByteUtils.writeInt(sequenceId, header, 0);
        ByteUtils.writeInt(timestamp, header, 4);
        // The cast keeps the low 16 bits of the length.
        ByteUtils.writeShort((short) messageInfo.length, header, 8);
        header[10] = messageInfo.type;

        ByteUtils.copyBytes(messageInfo.data, 0, header, 11, messageInfo.length);
        return computeDigest(header);
    }

    public static byte[] getPrimaryKeyData() {
        return SecurityUtils.h(primaryKey);
    }

    public static byte[] encryptData(byte[] data, byte[] keyBytes) {
        return SecurityUtils.b(secondaryKey, data, keyBytes);
    }

    public static String buildEncodedInfoAsString() {
        byte[] backupKey = SecurityUtils.d(secondaryKey);
        byte[] info = IdentityInfo.getIdentity().getBytes();
        // Base64 of the identity bytes followed by the bytes SecurityUtils.d returns for
        // secondaryKey. A null from d throws here.
        byte[] combined = new byte[info.length + backupKey.length];

        int written = ByteUtils.copyBytes(info, 0, combined, 0, info.length);
        ByteUtils.copyBytes(backupKey, 0, combined, written, backupKey.length);

        return Base64.encodeToString(combined, Base64.NO_WRAP);
    }

    public static byte[] hashBytes(byte[] input) {
        return digestBytes(input);
    }

    public static byte[] verifyData(byte[] data, byte[] keyBytes) {
        return SecurityUtils.f(primaryKey, data, keyBytes);
    }

    /**
     * Same result as computeDigest, but it feeds the input through update before digest. Failure
     * returns null.
     */
    public static byte[] digestBytes(byte[] input) {
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode("").intern());
            digest.update(input);
            return digest.digest();
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] scrambleData(byte[] data, byte[] keyBytes) {
        return SecurityUtils.l(data, keyBytes);
    }

    static {
        // Reset first so a message can only come from this run.
        errorMessage = "";

        try {
            if (SecurityUtils.loadSuccess) {
                primaryKey = SecurityUtils.e();
                secondaryKey = SecurityUtils.a();
                // && short-circuits, so each probe runs only after the earlier ones returned
                // non-null. When loadSuccess is false, initialized keeps its default false.
                initialized = (primaryKey != null && secondaryKey != null
                        && SecurityUtils.h(primaryKey) != null
                        && SecurityUtils.d(secondaryKey) != null
                        && SecurityUtils.j() != null
                        && readKeyString() != null);
            }
        } catch (Throwable t) {
            Logger2.log(logTag + StringDecoder.decode("").intern() + t.toString());
            initialized = false;
            errorMessage = t.getMessage();
        }

        // isEmpty treats null and "" alike, so the library's message, which may itself be null, is
        // used when no exception message was set.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = SecurityUtils.errorMsg;
        }

        if (!initialized) {
            Logger2.log(logTag + StringDecoder.decode("").intern());
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = StringDecoder.decode("").intern();
            }
        } else {
            Logger2.log(logTag + StringDecoder.decode("").intern());
        }
    }

    /**
     * Repeats the setup probe on demand. errorMessage keeps whatever the static block set. When
     * loadSuccess is false, initialized keeps its previous value.
     */
    public static boolean initialize() {
        try {
            if (SecurityUtils.loadSuccess) {
                primaryKey = SecurityUtils.e();
                secondaryKey = SecurityUtils.a();
                initialized = (primaryKey != null && secondaryKey != null
                        && SecurityUtils.h(primaryKey) != null
                        && SecurityUtils.d(secondaryKey) != null
                        && SecurityUtils.j() != null
                        && readKeyString() != null);
            }
        } catch (Throwable t) {
            Logger2.log(logTag + StringDecoder.decode("").intern() + t.toString());
            initialized = false;
        }

        if (!initialized) {
            Logger2.log(logTag + StringDecoder.decode("").intern());
        } else {
            Logger2.log(logTag + StringDecoder.decode("").intern());
        }
        return initialized;
    }

    public static byte[] getSecretInfo() {
        return SecurityUtils.j();
    }

    private static byte[] getSecondaryKey() {
        return SecurityUtils.d(secondaryKey);
    }

    // Inputs longer than 214 bytes are encrypted in 200-byte blocks, each giving 256 bytes
    private static byte[] encryptInChunks(byte[] input) {
        int len = input.length;
        if (len <= 214) {
            return SecurityUtils.i(input);
        }
        // For 450 bytes, 450 % 200 is 50, so there are 3 chunks, a 768-byte output, and chunks of
        // 200, 200 and 50 bytes. For 400 bytes there are exactly 2 chunks and 512 bytes.
        int chunks = (len % 200 == 0) ? len / 200 : len / 200 + 1;
        byte[] output = new byte[chunks * 256];
        int writeOffset = 0;

        for (int i = 0; i < chunks; i++) {
            int chunkLen = (i < chunks - 1) ? 200 : len - i * 200;
            byte[] chunk = new byte[chunkLen];
            ByteUtils.copyBytes(input, i * 200, chunk, 0, chunkLen);
            byte[] encChunk = SecurityUtils.i(chunk);
            // writeOffset moves by the count copyBytes returns, so the next encrypted chunk
            // follows directly after this one.
            int chunkWritten = ByteUtils.copyBytes(encChunk, 0, output, writeOffset, encChunk.length);
            writeOffset += chunkWritten;
        }
        return output;
    }
}
