/*
 * Reads the push switch and the debug flag from its preferences file lazily and caches each in a
 * Boolean, where null means not yet read. getInstance keeps one instance per application context.
 * reload clears both cached values so the next getter reads the store again. clearPush removes the
 * stored switch, after which the switch reads as its default, true.
 */
package com.vivo.push.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push switch and debug flag the push service set for this app, cached from the stored configuration.
 */
public final class ClientConfigManagerImpl {
    public static final String NAME = "vivo_push_config";
    public static final String KEY_ENABLE_PUSH = "enable_push";
    public static final String KEY_DEBUG = "debug";
    private static ClientConfigManagerImpl instance;
    private final Context appContext;
    private final SharedPreferences store;
    private Boolean enablePush;
    private Boolean debug;

    private ClientConfigManagerImpl(Context context) {
        this.appContext = context.getApplicationContext();
        this.store = this.appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ClientConfigManagerImpl getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new ClientConfigManagerImpl(context);
        }
        return instance;
    }

    public synchronized void reload() {
        this.enablePush = null;
        this.debug = null;
    }

    public synchronized boolean isEnablePush() {
        // A missing key gives true, so push counts as on until the store says otherwise.
        if (this.enablePush == null) {
            this.enablePush = this.store.getBoolean(KEY_ENABLE_PUSH, true);
        }
        return this.enablePush;
    }

    public synchronized boolean isDebug() {
        if (this.debug == null) {
            this.debug = this.store.getBoolean(KEY_DEBUG, false);
        }
        return this.debug;
    }

    /** Debug state a status command asks for: 1 turns it on. */
    public boolean isDebug(int status) {
        // Depends only on the status code, not on the stored flag: 1 gives true, and any other
        // value, such as 0 or 2, gives false.
        return status == 1;
    }

    public synchronized void clearPush() {
        this.store.edit().remove(KEY_ENABLE_PUSH).apply();
        this.enablePush = null;
    }
}
