/*
 * Wraps the app's private SharedPreferences file of the given name. Values are read and written by
 * their Java type: Integer, Long, Boolean and Float use the matching typed calls, and anything
 * else goes through strings.
 */
package com.igexin.base.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.base.util.InvokeUtil;
import com.igexin.push.core.AppContext;

/** A named SharedPreferences file of the app. */
public final class SharedPreferencesManager {
    private final SharedPreferences prefs;

    private SharedPreferencesManager(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static SharedPreferencesManager get(String name) {
        // The context comes from AppContext when it is set, else from the reflection lookup. If
        // both are null, getSharedPreferences throws NullPointerException.
        Context context = AppContext.context != null ? AppContext.context : InvokeUtil.findAppContext();
        return new SharedPreferencesManager(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * The default's type picks the getter, so a default of 5 reads an int. A null or String
     * default reads a string, and any other type fails the String cast with ClassCastException.
     */
    public Object getParam(String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        }
        return prefs.getString(key, (String) defaultValue);
    }

    public void saveParam(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other objects are stored as their String.valueOf text, so a Double 1.5 comes back
            // only as the string "1.5".
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply makes the value visible in memory at once but writes it to disk asynchronously.
        editor.apply();
    }
}
