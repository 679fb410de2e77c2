package com.igexin.push.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.push.core.PushConfig;
import com.igexin.push.task.PushTask;

/** Keeps the config the server sent (and the config-server list it came from) so the next start applies it. */
public final class ConfigManager {
    static final String PREFS = "push_config";
    static final String KEY_CONFIG = "config";
    static final String KEY_IDC = "idc";

    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    static SharedPreferences prefs() {
        Context context = PushConfig.context != null ? PushConfig.context : PushConfig.appContext;
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static void put(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).commit();
        }
    }

    static String get(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key, null);
    }

    /** The decrypted config JSON the config server answered. */
    public void saveConfig(String json) {
        put(KEY_CONFIG, json);
    }

    /** The config-server list (JSON array text) the push server sent. */
    public void saveIdcConfig(String json) {
        put(KEY_IDC, json);
    }

    public String getConfig() {
        return get(KEY_CONFIG);
    }

    public String getIdcConfig() {
        return get(KEY_IDC);
    }

    /** Saves the config-server list the push server sent (IdcConfigCallback), off the caller's thread. */
    public static final class SaveIdcConfigTask extends PushTask {
        private final ConfigManager manager;
        private final String idcConfig;

        public SaveIdcConfigTask(ConfigManager manager, String idcConfig) {
            this.manager = manager;
            this.idcConfig = idcConfig;
        }

        @Override
        public void execute() {
            manager.saveIdcConfig(idcConfig);
        }
    }

    /** Saves the config the config server answered (IdcConfigCallback), off the caller's thread. */
    public static final class SaveConfigTask extends PushTask {
        private final ConfigManager manager;
        private final String config;

        public SaveConfigTask(ConfigManager manager, String config) {
            this.manager = manager;
            this.config = config;
        }

        @Override
        public void execute() {
            manager.saveConfig(config);
        }
    }
}
