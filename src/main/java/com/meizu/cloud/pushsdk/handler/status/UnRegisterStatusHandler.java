/*
 * Handles intents that carry an unregister status result. canHandle accepts an intent only when
 * both its action and its message content equal fixed strings. parseIntent reads an
 * UnRegisterStatus from a string extra through StatusParser, or else from a serializable extra. On
 * success it clears the push id saved for this app. showNotification then delivers the status to
 * the handler callback's onUnRegisterStatus.
 */
package com.meizu.cloud.pushsdk.handler.status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.base.BaseIntentHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.cloud.pushsdk.util.PackageUtils;

public class UnRegisterStatusHandler extends BaseIntentHandler {
    public UnRegisterStatusHandler(Context context, HandlerCallback handler) {
        super(context, handler);
    }

    @Override
    public int getHandlerFlag() {
        // This flag differs from the 2048 and 4096 of the tags and alias handlers.
        return 1024;
    }

    // 真正的逻辑处理
    public void notifyCallback(UnRegisterStatus unRegisterStatus, NotificationCallback callback) {
        // With no callback or no status the result is dropped, and the NotificationCallback is
        // unused.
        if (getHandler() == null || unRegisterStatus == null)
            return;
        getHandler().onUnRegisterStatus(getContext(), unRegisterStatus);
    }

    @Override
    public void showNotification(Object arg, NotificationCallback callback) {
        // The cast expects arg to be the UnRegisterStatus produced by parseIntent.
        notifyCallback((UnRegisterStatus) arg, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

        // 如果是unRegister类型
        String action = intent.getAction();
        // Intents with any other action are rejected before their content is read.
        boolean isUnRegisterStatus = StringDecoder._se_v1("").intern().equals(action);
        if (!isUnRegisterStatus)
            return false;

        // 获取推送内容并校验
        String content = getMessageContent(intent);
        boolean isRegisterMessage = StringDecoder._se_v1("").intern().equals(content);

        if (isRegisterMessage)
            return true;

        return false;
    }

    @Override
    public Object parseIntent(Intent intent) {
        return parseUnRegisterStatus(intent);
    }

    public UnRegisterStatus parseUnRegisterStatus(Intent intent) {
        UnRegisterStatus unRegisterStatus;
        // 首先从extras中获取object
        String extras = intent.getStringExtra(StringDecoder._se_v1("").intern());
        // An empty or absent string extra makes the serializable extra the source.
        if (!TextUtils.isEmpty(extras)) {
            unRegisterStatus = StatusParser.parseUnRegisterStatus(extras);
        } else {
            unRegisterStatus = (UnRegisterStatus) intent.getSerializableExtra(StringDecoder._se_v1("").intern());
        }

        // Only a successful unregister touches storage. The push id saved under this app's package
        // name becomes the empty string, and a failed unregister keeps the old id.
        if (unRegisterStatus.isUnRegisterSuccess())
            PackageUtils.savePushId(getContext(),"",getContext().getPackageName());
        return unRegisterStatus;
    }
}
