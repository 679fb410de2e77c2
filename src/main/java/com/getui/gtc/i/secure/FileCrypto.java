/*
 * Byte and file transforms built on ByteCodec, a MessageDigest and PasswordEncryptor. wrapPayload
 * encodes bytes and frames them with 8 ASCII hex characters from each end of a 32-character digest
 * of the current time. unwrapPayload drops those 16 framing bytes and decodes the middle, so it
 * reverses wrapPayload whatever timestamp was used. encryptFile encrypts a file in pieces of up to
 * 1,024 bytes, writes the results back to back, and deletes the output file if anything throws.
 */
package com.getui.gtc.i.secure;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.internal.codec.ByteCodec;
import com.getui.gtc.i.files.FileUtils;
import com.getui.gtc.logging.GtcLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;

public class FileCrypto {

    /**
     * Encodes the bytes and surrounds them with 8 bytes taken from a
     * timestamp digest on each side.
     */
    public static byte[] wrapPayload(byte[] bytes) {
        if (bytes == null) return null;

        byte[] result = null;
        byte[] encode_bytes = ByteCodec.encode(bytes);

        if (encode_bytes != null) {
            String current = digestHex(String.valueOf(System.currentTimeMillis()));
            int length = encode_bytes.length;
            // For a 100-byte encoding the result is 116 bytes: framing at 0–7, payload at 8–107
            // and framing at 108–115.
            result = new byte[8 + length + 8];
            assert current != null;
            byte[] start = current.substring(0, 8).getBytes();
            // Characters 24 to 31 are the last eight of the 32-character hex string. The framing
            // changes with the clock and carries none of the payload.
            byte[] end = current.substring(24, 32).getBytes();

            System.arraycopy(start, 0, result, 0, 8);
            System.arraycopy(encode_bytes, 0, result, 8, length);
            System.arraycopy(end, 0, result, 8 + length, 8);
        }
        return result;
    }

    /**
     * Strips the 8 padding bytes on each side and decodes the rest.
     */
    public static byte[] unwrapPayload(byte[] bytes) {
        // Input shorter than 16 bytes cannot hold both frames and returns null. Exactly 16 bytes
        // leaves an empty array for ByteCodec.decode.
        if (bytes == null || bytes.length < 16) return null;
        byte[] result = new byte[bytes.length - 16];
        System.arraycopy(bytes, 8, result, 0, bytes.length - 16);
        return ByteCodec.decode(result);
    }

    public static String digestHex(String text) {
        byte[] btInput = text.getBytes();
        // 获得摘要算法的 MessageDigest 对象
        MessageDigest mdInst;
        String result = null;
        // 使用指定的字节更新摘要
        try {
            mdInst = MessageDigest.getInstance(StringDecoder.decode("").intern());
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            char str[] = new char[16 * 2];
            int k = 0;
            // Sixteen digest bytes become 32 hex characters, two per byte. Any failure, including
            // an unavailable algorithm, is swallowed and leaves the result null.
            for (int i = 0; i < 16; i++) {
                byte digestByte = md[i];
                // The high nibble goes first, so byte 0xA7 becomes 'a' then '7'. The mask after
                // the shift removes the bits sign-extended from the negative Java byte.
                str[k++] = LOWER_CASE_HEX_DIGITS[digestByte >>> 4 & 0xf];
                str[k++] = LOWER_CASE_HEX_DIGITS[digestByte & 0xf];
            }
            result = new String(str);
        } catch (Throwable ignored) {
        }
        return result;
    }

    public static void encryptFile(File encryptingFile, File outFile, String aesKey) {
        FileInputStream fis = null;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(encryptingFile);
            fos = new FileOutputStream(outFile);
            bos = new BufferedOutputStream(fos);
            byte[] readBuffer = new byte[1024];
            int readLen;
            // Each chunk is trimmed to the bytes actually read and encrypted on its own, so the
            // output is a sequence of separately encrypted pieces.
            while ((readLen = fis.read(readBuffer)) != -1) {
                byte[] readBytes = new byte[readLen];
                System.arraycopy(readBuffer, 0, readBytes, 0, readLen);
                byte[] writeBytes = PasswordEncryptor.encrypt(readBytes, aesKey);
                bos.write(writeBytes);
            }
            bos.flush();

        } catch (Exception e) {
            GtcLogger.error(e);

            // The partly written output is removed while its streams are still open, before the
            // finally block closes them.
            FileUtils.deleteRecursively(outFile);

        } finally {
            IOUtils.safeClose(fis);
            IOUtils.safeClose(bos);
            IOUtils.safeClose(fos);
        }
    }

    /**
     * Indexed by a nibble value from 0 to 15.
     */
    private static final char[] LOWER_CASE_HEX_DIGITS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',
    };
}
