/*
 * Hashes strings into lowercase hex text and masks strings for display. digest2 encodes the string
 * with a fixed charset, runs it through a fixed MessageDigest algorithm and converts the bytes
 * with toHex. mask replaces every second character that matches a compiled pattern with a fixed
 * keyword, leaving the others unchanged.
 */
package com.huawei.hms.framework.network.grs.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class DigestUtils {
    private static final String logTag = "";

    // pattern of the characters that may be masked
    private static final Pattern maskPattern = Pattern.compile(
            StringDecoder.decode("")
            .intern());

    /**
     * hash the string and return it as hex text
     *
     * @param str value
     * @return result
     */
    public static String digest2(String str) {
        return hash(str,
                StringDecoder.decode("").intern());
    }

    /**
     * Returns null, never throws, when the charset or the algorithm is unavailable; str must be
     * non-null because getBytes is called on it directly.
     */
    private static String hash(String str, String hashMethod) {
        byte[] strBytes;

        try {
            strBytes = str.getBytes(
                    StringDecoder.decode("").intern());
        } catch (UnsupportedEncodingException e) {
            Logger.w(logTag,
                    StringDecoder.decode("")
                    .intern());
            return null;
        }
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance(hashMethod);
            return toHex(messageDigest.digest(strBytes));
        } catch (NoSuchAlgorithmException e) {
            Logger.w(logTag,
                    StringDecoder.decode("")
                    .intern());
        }
        return null;
    }

    /**
     * Each byte is turned into its hex digits in order, so the output length grows with the digest
     * length.
     */
    private static String toHex(byte[] src) {
        StringBuffer hexdigist = new StringBuffer();
        String temp;
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xff treats the byte as unsigned: byte -1 becomes 255 and prints as
            // "ff" rather than a negative value.
            temp = Integer.toHexString(src[i] & 0xff);

            // Values below 16 give a single hex digit (10 gives "a"), so a prefix string is
            // appended first to keep the byte's text aligned.
            if (temp.length() == 1) {
                hexdigist.append(
                        StringDecoder.decode("")
                        .intern());
            }
            hexdigist.append(temp);
        }
        return hexdigist.toString();
    }

    /**
     * mask every second character of str that matches the pattern
     *
     * @param str origin string
     * @return masked string
     */
    public static String mask(String str) {
        // Null and empty input are returned unchanged.
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        int strLength = str.length();
        String keyWord =
                StringDecoder.decode("")
                .intern();

        // A one-character string is replaced entirely by the keyword, whether or not it matches
        // the pattern.
        if (strLength == 1) {
            return keyWord;
        }

        StringBuffer sb = new StringBuffer();
        int divisor = 2;
        int mod = 0;
        // The counter starts at 1 and advances only on matching characters, so with divisor 2 the
        // 2nd, 4th, 6th... matches are masked; in a string whose characters all match, positions 1
        // and 3 are masked while 0 and 2 stay.
        int replaceCounter = 1;

        for (int i = 0; i < str.length(); i++) {
            String ch = str.charAt(i) + "";
            if (maskPattern.matcher(ch).matches()) {
                if (replaceCounter % divisor == mod) {
                    ch = keyWord;
                }
                replaceCounter++;
            }
            sb.append(ch);
        }
        return sb.toString();
    }
}
