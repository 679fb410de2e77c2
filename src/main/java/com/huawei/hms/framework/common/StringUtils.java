/*
 * UTF-8 decoding with null mapped to an empty string, and masking of log text word by word,
 * splitting on single spaces only.
 */
package com.huawei.hms.framework.common;

import java.nio.charset.StandardCharsets;

public final class StringUtils {
    private StringUtils() {
    }

    public static String byte2Str(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    // Keeps the first and last character of each word and masks the rest.
    public static String anonymizeMessage(String message) {
        if (message == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        // Limit -1 keeps trailing empty tokens, so runs of spaces survive: "ab  hello " becomes
        // "ab  h***o " and "hello world" becomes "h***o w***d"; words of up to two characters stay
        // as they are.
        for (String word : message.split(" ", -1)) {
            if (out.length() > 0) {
                out.append(' ');
            }
            if (word.length() <= 2) {
                out.append(word);
            } else {
                out.append(word.charAt(0));
                for (int k = 1; k < word.length() - 1; k++) {
                    out.append('*');
                }
                out.append(word.charAt(word.length() - 1));
            }
        }
        return out.toString();
    }
}
