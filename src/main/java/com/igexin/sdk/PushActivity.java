package com.igexin.sdk;

import android.app.Activity;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.activity.ActivityTask;
import com.igexin.push.core.activity.PendingActivityManager;

/** Shows a pending ActivityTask, found by the id PendingActivityManager put in the intent; finishes when there is none. */
public class PushActivity extends Activity {
    private ActivityTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the extra key PendingActivityManager writes the task id under
        long id = getIntent().getLongExtra(StringDecoder._se_v1("").intern(), -1L);
        task = PendingActivityManager.getInstance().get(id);
        if (task == null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PendingActivityManager.getInstance().remove(task);
    }
}
