/*
 * String helpers for URL encoding, hex digests of bytes or strings, hex-to-byte parsing and a
 * prefix/suffix test. hashLowerCase calls hashString, which encodes the text and passes it to
 * digestHex. Each step returns null on failure, so a null travels back up to the caller.
 */
package com.huawei.updatesdk.strings;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.IllegalFormatException;
import java.util.Locale;

public abstract class StringUtils2 {

    /**
     * Null input returns null. The URLEncoder output then goes through three literal replacements
     * in this order. An unsupported charset is logged and yields null.
     */
    public static String urlEncode(String encodeString) {
        if (encodeString == null) {
            return null;
        }

        try {
            encodeString = URLEncoder.encode(encodeString, StringDecoder._se_v1("").intern())
                           .replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
                            .replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
                            .replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (UnsupportedEncodingException e) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return null;
        }

        return encodeString;
    }

    public static String digestHex(byte[] data) {
        String tag = StringDecoder._se_v1("").intern();

        try {
            MessageDigest messagedigest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            messagedigest.update(data);
            StringBuilder stringbuilder = new StringBuilder(256);
            byte digestBuffer[] = messagedigest.digest();
            for (byte digestByte : digestBuffer) {
                // Each digest byte is formatted on its own under Locale.ENGLISH, so the output
                // does not depend on the device locale.
                stringbuilder.append(String.format(Locale.ENGLISH, StringDecoder._se_v1("").intern(), digestByte));
            }

            return stringbuilder.toString();
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            Logger2.warn(tag, StringDecoder._se_v1("").intern());
        } catch (IllegalFormatException unsupportedEncodingException) {
            Logger2.warn(tag, StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            Logger2.warn(tag, StringDecoder._se_v1("").intern());
        }

        // Every caught failure is logged and falls through to this null.
        return null;
    }

    /**
     * Lowercases with the default locale. A null from hashString is passed through unchanged.
     */
    public static String hashLowerCase(String pkgstr) {
        String pkgHash = hashString(pkgstr);
        if (pkgHash == null) {
            return null;
        }
        return pkgHash.toLowerCase(Locale.getDefault());
    }

    /**
     * Reads two characters per byte and ignores a trailing odd character. A combined value above
     * 127 is shifted by -256 into signed range, so "FF" gives 255 and then -1. A null string
     * throws NullPointerException.
     */
    public static byte[] hexToBytes(String inputStr) {
        char ach[] = inputStr.toCharArray();
        int i = ach.length / 2;
        byte magic[] = new byte[i];
        for (int k1 = 0; k1 < i; k1++) {
            int byteVal = Character.digit(ach[k1 * 2], 16) << 4 | Character.digit(ach[(k1 * 2) + 1], 16);

            if (byteVal > Byte.MAX_VALUE) {
                byteVal = byteVal + (Byte.MIN_VALUE * 2);
            }

            magic[k1] = Byte.valueOf(String.valueOf(byteVal));
        }

        return magic;
    }

    /**
     * True only when the trimmed string both starts and ends with the markers. Null gives false.
     */
    public static boolean isWrapped(String str) {
        return !(str == null
                || !str.trim().startsWith(StringDecoder._se_v1("").intern())
                || !str.trim().endsWith(StringDecoder._se_v1("").intern()));
    }

    /**
     * Null or empty input returns null before any encoding. Otherwise the string's bytes in a
     * fixed charset are hashed by digestHex.
     */
    public static String hashString(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        byte[] byteMsg = null;
        try {
            byteMsg = str.getBytes(StringDecoder._se_v1("").intern());
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return null;
        }

        return digestHex(byteMsg);
    }
}
