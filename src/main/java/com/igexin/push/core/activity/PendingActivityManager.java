/*
 * Keeps ActivityTask objects keyed by their id in a map held by a lazily created single instance.
 * addAndLaunch stores a task before starting PushActivity with that id as an intent extra, so get
 * can resolve the id later. register stores a task without launching anything, and remove drops a
 * task by its id.
 */
package com.igexin.push.core.activity;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.sdk.PushActivity;

import java.util.HashMap;
import java.util.Map;

public final class PendingActivityManager {

    private Map<Long, ActivityTask> activities;
    private static PendingActivityManager instance;

    private PendingActivityManager() {
        this.activities = new HashMap<>();
    }

    public static PendingActivityManager getInstance() {
        // The instance is created on the first call and reused afterwards.
        if (instance == null) {
            instance = new PendingActivityManager();
        }
        return instance;
    }

    /**
     * The task is put in the map before the activity starts. NEW_TASK lets the start go through
     * PushConfig.context, which need not be an activity. A null task is ignored.
     */
    private void addAndLaunch(ActivityTask activityTask) {
        if (activityTask != null) {
            // A task with an id that is already present replaces the earlier entry.
            activities.put(activityTask.getId(), activityTask);
            Intent intent = new Intent(PushConfig.context, PushActivity.class);
            intent.putExtra(StringDecoder._se_v1("").intern(), activityTask.getId());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PushConfig.context.startActivity(intent);
        }
    }

    private void dismiss(ActivityTask activityTask) {
        if (activityTask != null) {
            remove(activityTask);
        }
    }

    private void register(ActivityTask activityTask) {
        if (activityTask != null) {
            activities.put(activityTask.getId(), activityTask);
        }
    }

    /**
     * Returns null for an id that was never stored or has already been removed.
     */
    public final ActivityTask get(Long id) {
        return this.activities.get(id);
    }

    public final void remove(ActivityTask activityTask) {
        if (activityTask != null) {
            this.activities.remove(activityTask.getId());
        }
    }
}
