/*
 * Turns report intents into MessageRecord objects and sends their statistics. getReportFromIntent
 * builds a MessageV3 from string and primitive extras and wraps it with a type, a tag and a count.
 * onPreProcess passes the record to dispatchReportStatus, which treats the count as an event code
 * and sends a show, click, delete or error statistic. showNotification forwards to
 * handleReportError, which sends a delivery report keyed by the record's type. The same record
 * object therefore drives both paths: count selects the statistic and type selects the delivery
 * report.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.base.BaseIntentHandler;
import com.meizu.cloud.pushsdk.handler.model.MessageRecord;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.report.NotificationDeliveryReporter;
import com.meizu.cloud.pushsdk.util.StatisticsReporter;

public class StatisticsHandler extends BaseIntentHandler {

    public StatisticsHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getHandlerFlag() {
        // 32768 is 2^15, a single bit separate from 128 and 1048576 used by the sibling handlers.
        return 32768;
    }

    /**
     * Reports the delivery status carried by the record.
     */
    public void dispatchReportStatus(MessageRecord messageRecord){
        // The count field serves as the event code: -1 show, 0 click, 1 delete, -2 error. Any
        // other value reports nothing. Because getReportFromIntent defaults a missing count extra
        // to 0, a record without one is reported as a click.
        int type = messageRecord.getCount();
        String tag = StringDecoder._se_v1("").intern();
        switch (type) {
            case -1:
                DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                // Each branch passes the same six fields, including the delayed-report interval,
                // and differs only in the reporter method called.
                StatisticsReporter.reportNotificationShow(getContext(),
                        messageRecord.getMessage().getUploadDataPackageName(),
                        messageRecord.getMessage().getDeviceId(),messageRecord.getMessage().getTaskId(),
                        messageRecord.getMessage().getSeqId(),
                        messageRecord.getMessage().getPushTimestamp(),
                        messageRecord.getMessage().getDelayedReportMillis());
                break;
            case 0:
                DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                StatisticsReporter.reportNotificationClick(getContext(),
                        messageRecord.getMessage().getUploadDataPackageName(),
                        messageRecord.getMessage().getDeviceId(),messageRecord.getMessage().getTaskId(),
                        messageRecord.getMessage().getSeqId(),
                        messageRecord.getMessage().getPushTimestamp(),
                        messageRecord.getMessage().getDelayedReportMillis());
                break;
            case 1:
                DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                StatisticsReporter.reportNotificationDelete(getContext(),
                        messageRecord.getMessage().getUploadDataPackageName(),
                        messageRecord.getMessage().getDeviceId(),messageRecord.getMessage().getTaskId(),
                        messageRecord.getMessage().getSeqId(),
                        messageRecord.getMessage().getPushTimestamp(),
                        messageRecord.getMessage().getDelayedReportMillis());
                break;
            case -2:
                DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                StatisticsReporter.reportNotificationError(getContext(),
                        messageRecord.getMessage().getUploadDataPackageName(),
                        messageRecord.getMessage().getDeviceId(),messageRecord.getMessage().getTaskId(),
                        messageRecord.getMessage().getSeqId(),
                        messageRecord.getMessage().getPushTimestamp(),
                        messageRecord.getMessage().getDelayedReportMillis());
                break;
            // Unknown codes, such as 2 or -3, are silently ignored with no log.
            default:
                break;
        }
    }

    public void handleReportError(MessageRecord message,
                                  NotificationCallback notificationCallback) {
        // Appends the numeric type to a fixed prefix; for example, type 3 yields that prefix
        // followed by "3". The result is then logged as the message under a separate tag.
        String tag = StringDecoder._se_v1("").intern() + message.getType();
        DebugLogger.e(StringDecoder._se_v1("").intern(), tag);
        // Only the package name and type are sent; the count and the other message fields play no
        // part here.
        NotificationDeliveryReporter.report(getContext(),
                message.getMessage().getUploadDataPackageName(),
                message.getType());
    }

    @Override
    public void showNotification(Object messageObject, NotificationCallback notificationCallback) {
        // The object must be a MessageRecord; any other type throws ClassCastException.
        handleReportError((MessageRecord) messageObject, notificationCallback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // The constant-first equals keeps a null action from throwing; a false result means
        // another handler must claim the intent.
        if (StringDecoder._se_v1("").intern().equals(action)) {
            String msgContent = getMessageContent(intent);
            if (StringDecoder._se_v1("").intern().equals(msgContent)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPreProcess(Object messageObject) {
        dispatchReportStatus((MessageRecord) messageObject);
    }

    @Override
    public Object parseIntent(Intent intent) {
        // Always returns a record, even when every extra is missing, because absent strings become
        // null and absent numbers fall back to their defaults.
        return getReportFromIntent(intent);
    }

    /**
     * Builds a delivery record from the intent extras.
     */
    public MessageRecord getReportFromIntent(Intent intent){
        // Each absent string extra comes back as null and is passed on unchanged to
        // MessageV3.parse.
        String messageContent = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String appid = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String deviceId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String taskid = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String extras = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String pushTimestamp = intent.getStringExtra(StringDecoder._se_v1("").intern());
        // Defaults to false and 0 when absent, so an intent without them gets no strategy flag and
        // no report delay.
        boolean strategyPackageName = intent.getBooleanExtra(StringDecoder._se_v1("").intern(), false);
        long delayedReportMillis = intent.getLongExtra(StringDecoder._se_v1("").intern(), 0);
        // Built only for the log; string concatenation shows a missing value as the text "null".
        String message =
                StringDecoder._se_v1("").intern() + appid + StringDecoder._se_v1("").intern() + deviceId +
                        StringDecoder._se_v1("").intern() + taskid +
                        StringDecoder._se_v1("").intern() + messageContent;
        DebugLogger.i(StringDecoder._se_v1("").intern(), message);
        // The argument order differs from the order the extras are read: the app's own package
        // comes first, then content, extras, task id, app id and device id. Keep this order when
        // editing.
        MessageV3 messageV3 = MessageV3.parse(getContext().getPackageName(), messageContent,
                extras, taskid, appid, deviceId, pushTimestamp, strategyPackageName, delayedReportMillis);
        MessageRecord messageRecord = new MessageRecord(messageV3);

        // Tag, type and count are read after the message is built and affect only the record, not
        // the parsed MessageV3.
        String tag = intent.getStringExtra(StringDecoder._se_v1("").intern());
        int type = intent.getIntExtra(StringDecoder._se_v1("").intern(), 0);
        int count = intent.getIntExtra(StringDecoder._se_v1("").intern(), 0);

        messageRecord.setType(type);
        messageRecord.setTag(tag);
        // This count later chooses the branch in dispatchReportStatus.
        messageRecord.setCount(count);
        return messageRecord;
    }
}
