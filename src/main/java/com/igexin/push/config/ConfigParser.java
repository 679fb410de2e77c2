/*
 * Each key of the parsed object goes through apply, which tries the classes in TARGETS in order
 * and writes the value into the first public field of that name. parse reports only whether the
 * text parsed and every value it met could be read; the count of keys that matched a field is
 * logged, not returned. Values are written as they are met, so keys handled before a failure keep
 * their new values.
 */
package com.igexin.push.config;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Applies a config JSON object to the settings classes: each key names a static field of SdkConfig, ConnectConfig,
 * PushSettings or ConfigFlags and its value replaces the field's.
 */
public final class ConfigParser {
    /**
     * The order decides which class gets a key when two of them have a public field of the same
     * name.
     */
    private static final Class<?>[] TARGETS = {SdkConfig.class, ConnectConfig.class, PushSettings.class,
            ConfigFlags.class};

    private ConfigParser() {
    }

    /** @param fromServer true for a config just received (logged), false for one restored from storage */
    public static boolean parse(String json, boolean fromServer) {
        // Only null is rejected here; "{}" parses and returns true with nothing applied.
        if (json == null) {
            return false;
        }
        try {
            JSONObject object = new JSONObject(json);
            int applied = 0;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (apply(key, object)) {
                    applied++;
                }
            }
            if (fromServer) {
                // E.g. five keys of which three matched a writable field log "config applied 3/5".
                Log.d(SdkConfig.LOG_TAG, "config applied " + applied + "/" + object.length());
            }
            return true;
        } catch (Exception e) {
            Log.w(SdkConfig.LOG_TAG, "config parse " + e);
            return false;
        }
    }

    private static boolean apply(String key, JSONObject object) throws Exception {
        for (Class<?> target : TARGETS) {
            Field field;
            try {
                field = target.getField(key);
            } catch (NoSuchFieldException e) {
                continue;
            }
            int mod = field.getModifiers();
            // The first class that has the field decides the key: if that field is not static or
            // is final, later classes are not tried.
            if (!Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                return false;
            }
            Class<?> type = field.getType();
            if (type == boolean.class) {
                // Each getter throws JSONException when the value does not fit the type, and that
                // ends the whole parse.
                field.setBoolean(null, object.getBoolean(key));
            } else if (type == int.class) {
                field.setInt(null, object.getInt(key));
            } else if (type == long.class) {
                field.setLong(null, object.getLong(key));
            } else if (type == String.class) {
                field.set(null, object.getString(key));
            } else {
                // Fields of other types, such as double, are left untouched and the key counts as
                // not applied.
                return false;
            }
            return true;
        }
        return false;
    }
}
