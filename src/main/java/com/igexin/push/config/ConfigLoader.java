/*
 * A lazily created singleton that reapplies the saved server config and the two app-set integers
 * at start, and saves those integers when the app changes them. Each stored integer falls back to
 * the field's current value, so PushSettings must already hold its defaults before load runs.
 */
package com.igexin.push.config;

import android.content.SharedPreferences;

/** Restores the saved config at start and saves the values the app's intents set (PushSettings). */
public final class ConfigLoader {
    static final String KEY_SILENT = "configSyncValue";
    static final String KEY_DEVICE = "deviceConfigValue";

    private ConfigLoader() {
    }

    private static final class InstanceHolder {
        static final ConfigLoader INSTANCE = new ConfigLoader();
    }

    public static ConfigLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** Applies what was saved: the server's config, then the app-set values. */
    public void load() {
        // The server config is applied first, so if it sets these fields, the saved app values
        // below win.
        ConfigParser.parse(ConfigManager.getInstance().getConfig(), false);
        SharedPreferences prefs = ConfigManager.prefs();
        // Before any context is set, prefs is null and the fields keep their current values.
        if (prefs != null) {
            PushSettings.configSyncValue = prefs.getInt(KEY_SILENT, PushSettings.configSyncValue);
            PushSettings.deviceConfigValue = prefs.getInt(KEY_DEVICE, PushSettings.deviceConfigValue);
        }
    }

    public void saveSilentValue() {
        putInt(KEY_SILENT, PushSettings.configSyncValue);
    }

    public void saveDeviceValue() {
        putInt(KEY_DEVICE, PushSettings.deviceConfigValue);
    }

    private static void putInt(String key, int value) {
        SharedPreferences prefs = ConfigManager.prefs();
        if (prefs != null) {
            // commit writes synchronously, so the value is on disk when the call returns.
            prefs.edit().putInt(key, value).commit();
        }
    }
}
