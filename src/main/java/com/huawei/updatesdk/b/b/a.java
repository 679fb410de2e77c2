package com.huawei.updatesdk.b.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.updatesdk.base.app.context.AppContext;

/**
 * Settings store of the update code (app private preferences).
 */
public class a {
    private static a instance;

    private final SharedPreferences prefs;

    private a(Context context) {
        this.prefs = context.getSharedPreferences("updatesdk_settings", Context.MODE_PRIVATE);
    }

    public static synchronized a d() {
        if (instance == null) {
            instance = new a(AppContext.getInstance().getContext());
        }
        return instance;
    }

    public String c(String key) {
        return prefs.getString(key, "");
    }

    public void a(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String a(String key) {
        return c(key);
    }

    // times are kept apart from texts stored under the same key
    public void a(String key, long time) {
        prefs.edit().putLong(key + "#time", time).apply();
    }

    public long b(String key) {
        return prefs.getLong(key + "#time", 0L);
    }
}
