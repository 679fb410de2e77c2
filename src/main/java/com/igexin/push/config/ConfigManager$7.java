package com.igexin.push.config;

import com.igexin.push.task.PushTask;

/** Saves the config-server list the push server sent (IdcConfigCallback), off the caller's thread. */
public final class ConfigManager$7 extends PushTask {
    private final ConfigManager manager;
    private final String idcConfig;

    public ConfigManager$7(ConfigManager manager, String idcConfig) {
        this.manager = manager;
        this.idcConfig = idcConfig;
    }

    @Override
    public void execute() {
        manager.saveIdcConfig(idcConfig);
    }
}
