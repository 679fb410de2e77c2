package com.xiaomi.push;

import android.content.Context;

/** Reads the stored last-upload times (written by aq when a cache directory is uploaded). */
public class at {
    private final Context context;

    private at(Context context) {
        this.context = context;
    }

    public static at a(Context context) {
        return new at(context);
    }

    public long a(String prefs, String key) {
        return context.getSharedPreferences(prefs, Context.MODE_PRIVATE).getLong(key, 0L);
    }
}
