/*
 * Handles push-ID intents. canHandle accepts one action outright, or a second action only when a
 * named string extra is non-empty. parseIntent reads the push ID, stores it for this app and
 * resets its expire time to 0. showNotification then passes the ID to the handler callback.
 */
package com.meizu.cloud.pushsdk.handler.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.PackageUtils;

public class PushIdHandler extends BaseIntentHandler {

    public PushIdHandler(Context context, HandlerCallback handler) {
        super(context, handler);
    }

    @Override
    public int getHandlerFlag() {
        // Flag 16, distinct from the 2, 8 and 32 returned by the other handlers here.
        return 16;
    }

    @Override
    public void showNotification(Object object, NotificationCallback callback) {
        //callback to handler
        reportPushId((String) object, callback);
    }

    public void reportPushId(String pushId, NotificationCallback callback) {
        // With a null handler callback, the push ID is dropped without a report.
        if (getHandler() != null)
            getHandler().onPushIdReceived(getContext(), pushId);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        if(StringDecoder._se_v1("").intern().equals(action)) {
            return true;
        }
        action = intent.getAction();
        // The action is read again but is unchanged, so this branch only adds the non-empty-extra
        // condition.
        if(StringDecoder._se_v1("").intern().equals(action)
                && !TextUtils.isEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern()))) {
            return true;
        }
        return false;
    }

    @Override
    public Object parseIntent(Intent intent) {
        return extractPushId(intent);
    }

    public String extractPushId(Intent intent) {
        String pushId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        // The ID is saved under this app's own package name even when it is null, and the expire
        // time is then set to 0.
        PackageUtils.setPushId(getContext(), pushId,
                getContext().getPackageName());
        PackageUtils.setPushIdExpireTime(getContext(), 0,
                getContext().getPackageName());
        return pushId;
    }
}
