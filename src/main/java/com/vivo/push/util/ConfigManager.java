package com.vivo.push.util;

import android.content.Context;

import com.vivo.push.cache.ClientConfigManagerImpl;

/**
 * Refreshes the cached push configuration.
 */
public final class ConfigManager {
    private static ConfigManager instance;
    private final Context context;

    private ConfigManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    /** Drops the cached switches so they are read again from the stored configuration. */
    public void sync() {
        ClientConfigManagerImpl.getInstance(this.context).reload();
    }
}
