package com.xiaomi.push;

import android.content.Context;

/** Reads the stored last-upload times (written by aq when a cache directory is uploaded). */
public class at {
    private static at instance;
    private final Context context;

    private at(Context context) {
        this.context = context;
    }

    public static synchronized at a(Context context) {
        if (instance == null) {
            instance = new at(context.getApplicationContext());
        }
        return instance;
    }

    public long a(String prefs, String key) {
        return context.getSharedPreferences(prefs, Context.MODE_PRIVATE).getLong(key, 0L);
    }
}
