package com.igexin.push.config;

import com.igexin.push.task.PushTask;

/** Saves the config the config server answered (IdcConfigCallback), off the caller's thread. */
public final class ConfigManager$8 extends PushTask {
    private final ConfigManager manager;
    private final String config;

    public ConfigManager$8(ConfigManager manager, String config) {
        this.manager = manager;
        this.config = config;
    }

    @Override
    public void execute() {
        manager.saveConfig(config);
    }
}
