/*
 * Handles intents that carry a sub-tags status result. canHandle requires both the action and the
 * message content to equal fixed strings. parseIntent builds a SubTagsStatus, and showNotification
 * forwards it to onSubTagsStatus on the handler callback. Unlike the alias and unregister
 * handlers, parsing stores nothing.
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
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;

public class SubTagsStatusHandler extends BaseIntentHandler {

    public SubTagsStatusHandler(Context context, HandlerCallback handler) {
        super(context, handler);
    }

    @Override
    public int getHandlerFlag() {
        // This flag differs from the 4096 and 1024 used by the alias and unregister handlers.
        return 2048;
    }

    // 真正的逻辑处理
    public void notifyCallback(SubTagsStatus subTagsStatus, NotificationCallback callback) {
        // A missing callback or a null status is dropped silently, and the NotificationCallback is
        // ignored.
        if (getHandler() == null || subTagsStatus == null)
            return;
        getHandler().onSubTagsStatus(getContext(), subTagsStatus);
    }

    @Override
    public void showNotification(Object arg, NotificationCallback callback) {
        notifyCallback((SubTagsStatus) arg, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

        // 如果是subTags类型
        String action = intent.getAction();
        // The content check runs only after the action matches.
        boolean isSubTagsStatus = StringDecoder._se_v1("").intern().equals(action);
        if (!isSubTagsStatus)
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
        return parseTagsStatus(intent);
    }

    public SubTagsStatus parseTagsStatus(Intent intent) {
        SubTagsStatus subTagsStatus;
        // 首先从extras中获取object
        String extras = intent.getStringExtra(StringDecoder._se_v1("").intern());
        // The string form, parsed by StatusParser, wins over the serializable extra. When the
        // string is empty or absent the serializable object is returned, which may be null.
        if (!TextUtils.isEmpty(extras)) {
            subTagsStatus = StatusParser.parseSubTagsStatus(extras);
        } else {
            subTagsStatus = (SubTagsStatus) intent.getSerializableExtra(StringDecoder._se_v1("").intern());
        }
        return subTagsStatus;
    }
}
