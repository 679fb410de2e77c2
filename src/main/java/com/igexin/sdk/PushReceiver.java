package com.igexin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igexin.push.core.PushCore;
import com.igexin.push.core.feedback.FeedbackIntentHandler;

/** Takes the feedback broadcasts of other push apps, and passes the broadcasts the SDK listens to on to the push service. */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        PushCore.init(context);
        FeedbackIntentHandler.handleFeedbackIntent(intent);
        Intent service = new Intent(context, PushService.class);
        service.setAction(intent.getAction());
        if (intent.getExtras() != null) {
            service.putExtras(intent.getExtras());
        }
        try {
            context.startService(service);
        } catch (Exception ignored) {
        }
    }
}
