/*
 * Handles intents that carry a sub-alias status result. canHandle accepts an intent only when both
 * its action and its message content equal fixed strings. parseIntent builds a SubAliasStatus,
 * either by parsing a string extra or by reading a serializable extra, and saves the alias for
 * this app when the status code matches a fixed value. showNotification then passes the status to
 * the handler callback's onSubAliasStatus.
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
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.util.PackageUtils;

public class SubAliasStatusHandler extends BaseIntentHandler {
    public SubAliasStatusHandler(Context context, HandlerCallback handler) {
        super(context, handler);
    }

    @Override
    public int getHandlerFlag() {
        // This flag differs from the 2048 of the tags handler and the 1024 of the unregister
        // handler.
        return 4096;
    }

    // 真正的逻辑处理
    public void notifyCallback(SubAliasStatus subAliasStatus, NotificationCallback callback) {
        // A missing callback or a null status drops the result. The NotificationCallback is not
        // used.
        if (getHandler() == null || subAliasStatus == null)
            return;
        getHandler().onSubAliasStatus(getContext(), subAliasStatus);
    }

    @Override
    public void showNotification(Object arg, NotificationCallback callback) {
        // The cast expects arg to be the SubAliasStatus returned by parseIntent.
        notifyCallback((SubAliasStatus) arg, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

        // 如果是subAliaas类型
        String action = intent.getAction();
        // The action is tested first, so the message content is read only for a matching action.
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
        return parseAliasStatus(intent);
    }

    public SubAliasStatus parseAliasStatus(Intent intent) {
        SubAliasStatus subAliasStatus;
        // 首先从extras中获取object
        String extras = intent.getStringExtra(StringDecoder._se_v1("").intern());
        // A missing or empty string extra falls back to the serializable extra.
        if (!TextUtils.isEmpty(extras)) {
            subAliasStatus = StatusParser.parseSubAliasStatus(extras);
        } else {
            subAliasStatus = (SubAliasStatus) intent.getSerializableExtra(StringDecoder._se_v1("").intern());
        }
        String code = subAliasStatus.getCode();
        // Only a code equal to the fixed value stores the alias, so other codes leave the saved
        // alias unchanged.
        if (StringDecoder._se_v1("").intern().equals(code))
            reportAlias(subAliasStatus.getAlias());
        return subAliasStatus;
    }

    // 保存alias
    private void reportAlias(String alias) {
        // The alias is stored under this app's own package name.
        PackageUtils.saveAlias(getContext(),getContext().getPackageName(),alias);
    }
}
