/*
 * Stores strings in a private preferences file and reads a stored value of any type back by key,
 * falling back to the default when the key is absent.
 */
package com.igexin.push.check;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the SDK's small values in its own shared preferences file. */
final class SharedPrefsHelper {
    private static final String FILE = "igexin_check";

    private SharedPrefsHelper() {
    }

    static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    static Object get(Context context, String key, Object defaultValue) {
        // getAll returns the value as it was stored, so a type mismatch cannot throw as the typed
        // getters would.
        Object value = prefs(context).getAll().get(key);
        return value != null ? value : defaultValue;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
