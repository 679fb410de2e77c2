package com.igexin.push.core.config;

import com.igexin.push.task.DbTask;

// Saves a (new) session id in the config table: the task ConfigStore.saveSessionId runs.
public class ConfigSyncTask extends DbTask {
    private static final int KEY_SEQUENCE = 3; // ConfigStore.KEY_SEQUENCE
    private final String sessionId;

    public ConfigSyncTask(ConfigStore store, String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void doTask() {
        ConfigStore.pushString(db, KEY_SEQUENCE, sessionId);
    }
}
