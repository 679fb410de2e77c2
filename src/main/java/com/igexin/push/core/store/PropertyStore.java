/*
 * Keeps small settings in a private SharedPreferences file. The context comes from PushConfig at
 * each call, so with no context put answers false and the getters give their defaults.
 */
package com.igexin.push.core.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.push.core.PushConfig;

// Small key/value settings of the push core, kept in the app's SharedPreferences.
public class PropertyStore {
    public static final String PREFS_NAME = "push_core_properties";
    private static final PropertyStore INSTANCE = new PropertyStore();

    public static PropertyStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // Falls back to appContext when context is not set.
        Context ctx = PushConfig.context != null ? PushConfig.context : PushConfig.appContext;
        return ctx == null ? null : ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // stores a Boolean, Long, Integer or String under key (anything else as its text)
    public boolean put(String key, Object value) {
        // For example a Float 1.5 is stored as the string "1.5", and a null value removes the key.
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return false;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    public long getLong(String key) {
        SharedPreferences prefs = prefs();
        try {
            // A key stored under another type, such as an Integer, makes getLong throw
            // ClassCastException, which is answered with 0.
            return prefs == null ? 0L : prefs.getLong(key, 0L);
        } catch (ClassCastException e) {
            return 0L;
        }
    }

    // the stored flag, else the default given (false when none)
    public boolean getBoolean(String key, boolean... defaults) {
        // Only the first of the optional defaults counts.
        boolean def = defaults.length > 0 && defaults[0];
        SharedPreferences prefs = prefs();
        try {
            return prefs == null ? def : prefs.getBoolean(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }
}
