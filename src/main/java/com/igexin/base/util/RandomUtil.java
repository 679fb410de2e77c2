package com.igexin.base.util;

import java.util.Random;

/** Random numbers for ids. */
public final class RandomUtil {
    private static final Random RANDOM = new Random();

    private RandomUtil() {
    }

    /** A random positive number of the given count of decimal digits (at most 9). */
    public static int getRandomInt(int digits) {
        int low = 1;
        for (int i = 1; i < digits; i++) {
            low *= 10;
        }
        return low + RANDOM.nextInt(low * 9);
    }
}
