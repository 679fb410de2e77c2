package com.heytap.mcssdk.utils;

public final class Utils {
    /** The number in the text, or -1 when it is not one. */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            Logger2.error(e.getMessage());
            return -1;
        }
    }
}
