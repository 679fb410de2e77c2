/*
 * Cancels a posted push notification when a matching intent arrives, and reports the cancellation
 * to statistics. canHandle accepts an intent only when both its action and the click count read
 * from a JSON statistics extra match fixed values. parseIntent builds a PushTaskInfo from the
 * intent's extras, and onPreProcess and showNotification both cast their argument to PushTaskInfo,
 * so they must receive that object. The notification id to cancel is taken from the task's status
 * value.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushSdkManager;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.base.BaseIntentHandler;
import com.meizu.cloud.pushsdk.handler.model.PushTaskInfo;
import com.meizu.cloud.pushsdk.handler.model.StatPayload;
import com.meizu.cloud.pushsdk.handler.base.notify.NotificationHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.StatisticsReporter;

public class CancelNotificationHandler extends BaseIntentHandler {

    public CancelNotificationHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getHandlerFlag() {
        // A single set bit (1 << 18), distinct from the flags returned by the other handlers here.
        return 262144;
    }

    public void reportCancelStatistics(PushTaskInfo pushTaskInfo) {
        // Reads the device, task and sequence ids and the push timestamp from the task's detail
        // statistics, so the detail and its statistics must be non-null.
        StatisticsReporter.reportNotificationCancel(getContext(), pushTaskInfo.getMessageId(),
            pushTaskInfo.getDetail().getStatistics().getDeviceId(),
            pushTaskInfo.getDetail().getStatistics().getTaskId(),
            pushTaskInfo.getDetail().getStatistics().getSeqId(),
            pushTaskInfo.getDetail().getStatistics().getPushTimestamp());
    }

    public void cancelNotification(PushTaskInfo pushTaskInfo, NotificationCallback callback) {
        NotificationManager nm = (NotificationManager) getContext().
            getSystemService(StringDecoder._se_v1("").intern());
        // When the system service is unavailable, nothing is cancelled and nothing is logged.
        if (nm != null) {
            String logMsg = StringDecoder._se_v1("").intern() + pushTaskInfo.getStatus();
            DebugLogger.e(StringDecoder._se_v1("").intern(), logMsg);
            // The status value doubles as the notification id passed to the system
            // NotificationManager.
            nm.cancel(pushTaskInfo.getStatus());
            NotificationHandler handler = PushSdkManager.getInstance(getContext()).getNotificationHandler();
            if (handler != null) {
                // The same id is passed to the SDK's own notification handler, but only when one
                // is registered.
                handler.cancelNotification(pushTaskInfo.getStatus());
            }
        }
    }

    @Override
    public void showNotification(Object messageContent, NotificationCallback callback) {
        cancelNotification((PushTaskInfo) messageContent, callback);
    }

    @Override
    public boolean canHandle(Intent intentMsg) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String jsonMsg = intentMsg.getStringExtra(StringDecoder._se_v1("").intern());
        // Defaults to 0 when the extra is missing or empty, or when the payload carries no count
        // object.
        int count = 0;
        if (!TextUtils.isEmpty(jsonMsg)) {
            StatPayload statPayload = StatPayload.fromJson(jsonMsg);
            if (statPayload.getCount() != null) {
                count = statPayload.getCount().getClickCount();
            }
        }
        // The count is compared as its decimal string, so a click count of 3 is matched against
        // the text "3".
        return StringDecoder._se_v1("").intern().equals(intentMsg.getAction()) &&
            StringDecoder._se_v1("").intern().equals(String.valueOf(count));
    }

    @Override
    public void onPreProcess(Object messageContent) {
        reportCancelStatistics((PushTaskInfo) messageContent);
    }

    @Override
    public Object parseIntent(Intent intentMsg) {
        return parsePushTaskInfo(intentMsg);
    }

    /**
     * Any extra absent from the intent leaves the matching PushTaskInfo field null.
     */
    public PushTaskInfo parsePushTaskInfo(Intent intentMsg) {
        String taskId = intentMsg.getStringExtra(StringDecoder._se_v1("").intern());
        String appId = intentMsg.getStringExtra(StringDecoder._se_v1("").intern());
        String messageId = intentMsg.getStringExtra(StringDecoder._se_v1("").intern());
        String deviceId = intentMsg.getStringExtra(StringDecoder._se_v1("").intern());
        String packageName = getTargetPackage(intentMsg);
        // The constructor order (device id, package, task id, message id, app id) differs from the
        // order the extras are read, so keep it aligned when editing.
        return new PushTaskInfo(deviceId, packageName, taskId, messageId, appId);
    }
}
