package com.igexin.push.config;

import com.igexin.push.task.PushTask;

/** Saves PushSettings.configSyncValue the app just set (PushIntentHandler, case 7). */
public final class ConfigSilentTask extends PushTask {
    private final ConfigLoader loader;

    public ConfigSilentTask(ConfigLoader loader) {
        this.loader = loader;
    }

    @Override
    public void execute() {
        loader.saveSilentValue();
    }
}
