/*
 * Keeps the counter in a volatile static, clamped so that -5 becomes 0, and, when asked, saves it
 * to private preferences if a context is known.
 */
package com.igexin.push.util;

import android.content.Context;

import com.igexin.push.core.PushConfig;

/** The counter the app sets through the push service's intent (PushIntentHandler, case 1). */
public final class CounterUtils {
    private static final String PREFS = "push_counter";
    private static volatile int counter;

    private CounterUtils() {
    }

    public static void updateCounter(int value, boolean save) {
        counter = Math.max(value, 0);
        Context context = PushConfig.context;
        if (save && context != null) {
            // apply() writes in the background; a null PushConfig.context skips saving, but the
            // in-memory value has already changed.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("counter", counter).apply();
        }
    }

    public static int getCounter() {
        return counter;
    }
}
