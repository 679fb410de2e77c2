package com.meizu.cloud.pushsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's push entry: the push service app, the alarms of delayed messages and the retry queue start it with an
 * intent, which PushSdkManager routes to the handler that accepts it.
 */
public class NotificationService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            PushSdkManager.getInstance(this).dispatch(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
