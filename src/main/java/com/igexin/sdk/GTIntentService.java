package com.igexin.sdk;

import android.app.IntentService;
import android.content.Intent;

/** Base of the app's service that receives the SDK's messages; the app declares its subclass in the manifest. */
public abstract class GTIntentService extends IntentService {
    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
