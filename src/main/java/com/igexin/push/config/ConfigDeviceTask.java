package com.igexin.push.config;

import com.igexin.push.task.PushTask;

/** Saves PushSettings.deviceConfigValue the app just set (PushIntentHandler, case 9). */
public final class ConfigDeviceTask extends PushTask {
    private final ConfigLoader loader;

    public ConfigDeviceTask(ConfigLoader loader) {
        this.loader = loader;
    }

    @Override
    public void execute() {
        loader.saveDeviceValue();
    }
}
