/*
 * Handles push-switch status intents by parsing the status, storing the notification and
 * through-message switches, and passing the status to the handler callback. canHandle requires the
 * intent action and message content to equal fixed values. parseSwitchStatus reads the status from
 * a JSON extra, or from a serialized PushSwitchStatus extra when the JSON is empty.
 * showNotification then casts it and calls onSwitchStatus.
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
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.util.PackageUtils;

public class SwitchStatusHandler extends BaseIntentHandler {

    public SwitchStatusHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getHandlerFlag() {
        // A single set bit (1 << 8), distinct from the other handlers' flags.
        return 256;
    }

    public void handleSwitchStatus(PushSwitchStatus pushSwitchStatus, NotificationCallback callback) {
        // Delivery is skipped when no callback is registered or no status was parsed.
        if (getHandler() != null && pushSwitchStatus != null) {
            getHandler().onSwitchStatus(getContext(), pushSwitchStatus);
        }
    }

    @Override
    public void showNotification(Object messageContent, NotificationCallback callback) {
        handleSwitchStatus((PushSwitchStatus) messageContent, callback);
    }

    @Override
    public boolean canHandle(Intent intentMsg) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        return StringDecoder._se_v1("").intern().equals(intentMsg.getAction()) &&
            StringDecoder._se_v1("").intern().equals(getMessageContent(intentMsg));
    }

    @Override
    public Object parseIntent(Intent intentMsg) {
        return parseSwitchStatus(intentMsg);
    }

    public PushSwitchStatus parseSwitchStatus(Intent intentMsg) {
        String jsonMsg = intentMsg.getStringExtra(StringDecoder._se_v1("").intern());
        PushSwitchStatus pushSwitchStatus = TextUtils.isEmpty(jsonMsg) ?
            (PushSwitchStatus) intentMsg.getSerializableExtra(StringDecoder._se_v1("").intern()) :
            StatusParser.parsePushSwitchStatus(jsonMsg);
        // Only a status whose code equals one fixed value updates the stored switches. Other codes
        // are still returned and delivered, but nothing is persisted. A null status from the
        // serializable fallback would fail here.
        if (StringDecoder._se_v1("").intern().equals(pushSwitchStatus.getCode())) {
            String curPkgName = getTargetPackage(intentMsg);
            String logMsg = StringDecoder._se_v1("").intern() + curPkgName +
                StringDecoder._se_v1("").intern() + pushSwitchStatus;
            DebugLogger.e(StringDecoder._se_v1("").intern(), logMsg);
            // Both switches are stored under the intent's target package rather than the context's
            // own package name, unlike the push id stored by the register-status handler.
            PackageUtils.setNotificationMessageSwitch(getContext(), curPkgName, pushSwitchStatus.isSwitchNotificationMessage());
            PackageUtils.setThroughMessageSwitch(getContext(), curPkgName, pushSwitchStatus.isSwitchThroughMessage());
        }
        return pushSwitchStatus;
    }
}
