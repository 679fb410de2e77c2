/*
 * Lazily created singleton over one private shared-preferences file, opened with the application
 * context on first use. Texts and times are read and written by key.
 */
package com.huawei.updatesdk.b.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.updatesdk.base.app.context.AppContext;

/**
 * Settings store of the update code (app private preferences).
 */
public class UpdateSettings {
    private static UpdateSettings instance;

    private final SharedPreferences prefs;

    private UpdateSettings(Context context) {
        this.prefs = context.getSharedPreferences("updatesdk_settings", Context.MODE_PRIVATE);
    }

    public static synchronized UpdateSettings getInstance() {
        if (instance == null) {
            instance = new UpdateSettings(AppContext.getInstance().getContext());
        }
        return instance;
    }

    public String getString(String key) {
        // A missing key reads as "" and not null.
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply makes the value visible to readers in this process at once, while the disk write
        // happens later in the background.
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Gives the same result as getString.
     */
    public String a(String key) {
        return getString(key);
    }

    // times are kept apart from texts stored under the same key
    public void putTime(String key, long time) {
        // For example, a time saved under key k lands in entry "k#time", so it never overwrites a
        // text saved under k.
        prefs.edit().putLong(key + "#time", time).apply();
    }

    public long getTime(String key) {
        // A missing time reads as 0.
        return prefs.getLong(key + "#time", 0L);
    }
}
