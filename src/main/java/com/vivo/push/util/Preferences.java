/*
 * Singleton that writes ints to the client's own preference file. Each call opens the store
 * through PushManager2's context, so that manager must already hold a context, and apply saves
 * asynchronously.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.push.PushManager2;

/**
 * The push client's own SharedPreferences, on the context PushManager2 was started with.
 */
public final class Preferences {
    public static final String NAME = "vivo_push_prefs";
    private static final Preferences INSTANCE = new Preferences();

    private Preferences() {
    }

    public static Preferences getInstance() {
        return INSTANCE;
    }

    private SharedPreferences store() {
        return PushManager2.getInstance().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void putInt(String key, int value) {
        store().edit().putInt(key, value).apply();
    }
}
