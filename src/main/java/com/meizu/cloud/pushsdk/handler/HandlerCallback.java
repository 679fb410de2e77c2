/*
 * Every intent handler that PushSdkManager builds is given one object of this type; until the app
 * sets its own, PushSdkManager's LoggingCallback only logs each call. Messages arrive as plain
 * strings, as a string with params, or as MzPushMessage. The status methods take the result types
 * of register, unregister, switch, tag and alias requests, and configureBuilder takes the
 * notification builder.
 */
package com.meizu.cloud.pushsdk.handler;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/** What the app receives from the push handlers. */
public interface HandlerCallback {
    /**
     * Overloaded with the MzPushMessage form below; an implementation has to supply both.
     */
    void onMessage(Context context, String message);

    void onMessage(Context context, MzPushMessage message);

    void onMessageWithParams(Context context, String message, String params);

    void onMessageReceived(Context context, MzPushMessage message);

    void onRawIntent(Context context, Intent intent);

    void onNotificationArrived(Context context, MzPushMessage message);

    void onNotificationClicked(Context context, MzPushMessage message);

    void onPushIdReceived(Context context, String pushId);

    void onSwitchState(Context context, Boolean on);

    void onRegisterStatus(Context context, RegisterStatus status);

    void onUnRegisterStatus(Context context, UnRegisterStatus status);

    void onSwitchStatus(Context context, PushSwitchStatus status);

    void onSubTagsStatus(Context context, SubTagsStatus status);

    void onSubAliasStatus(Context context, SubAliasStatus status);

    void onAlias(Context context, String alias);

    /**
     * The only method that takes no Context; the default callback leaves the builder unchanged.
     */
    void configureBuilder(PushNotificationBuilder builder);
}
