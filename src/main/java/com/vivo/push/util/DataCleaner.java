/*
 * Empties a named SharedPreferences file. Call init first, or clear does nothing; apply writes the
 * removal to disk asynchronously.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Clears one named preference store of the push client.
 */
public final class DataCleaner {
    private SharedPreferences store;

    public void init(Context context, String name) {
        this.store = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void clear() {
        if (this.store != null) {
            this.store.edit().clear().apply();
        }
    }
}
