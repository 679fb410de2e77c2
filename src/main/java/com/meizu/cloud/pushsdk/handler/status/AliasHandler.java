/*
 * Delivers an alias result carried by an intent to the registered handler callback. canHandle
 * requires both the intent action and its message content to equal fixed values. parseIntent reads
 * the alias as a string extra, and showNotification casts that string back and passes it to the
 * callback's onAlias.
 */
package com.meizu.cloud.pushsdk.handler.status;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.base.BaseIntentHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

public class AliasHandler extends BaseIntentHandler {

    public AliasHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getHandlerFlag() {
        // A single set bit (1 << 14), distinct from the other handlers' flags.
        return 16384;
    }

    @Override
    public void showNotification(Object messageContent, NotificationCallback callback) {
        handleAlias((String) messageContent, callback);
    }

    public void handleAlias(String messageContent, NotificationCallback callback) {
        // Skips delivery when no callback is registered or the alias extra was absent.
        if (getHandler() != null && messageContent != null) {
            getHandler().onAlias(getContext(), messageContent);
        }
    }

    @Override
    public boolean canHandle(Intent intentMsg) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        return StringDecoder._se_v1("").intern().equals(intentMsg.getAction()) &&
            StringDecoder._se_v1("").intern().equals(getMessageContent(intentMsg));
    }

    @Override
    public Object parseIntent(Intent intentMsg) {
        return parseAlias(intentMsg);
    }

    public String parseAlias(Intent intentMsg) {
        return intentMsg.getStringExtra(StringDecoder._se_v1("").intern());
    }
}
