/*
 * Turns incoming push intents into MessageV3 objects, decides how each message's notification
 * should be timed or suppressed, and then either sets a wake-up alarm for a later display or
 * queues an intent for immediate delivery to NotificationService. Every Object-typed override
 * casts its argument to MessageV3 and passes it to a public method here. The handler callback
 * comes from getHandler(), and the Context from getContext(); both are inherited from
 * BaseIntentHandler. The numeric status from getDisplayStatus is what getType reports, and
 * buildNotification chooses the concrete notification class from the message's style codes.
 */
package com.meizu.cloud.pushsdk.handler.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.NotificationService;
import com.meizu.cloud.pushsdk.PushSdkManager;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.retry.IntentRetryQueue;
import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.DefaultNotification;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.PurePictureNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.android.AndroidExpandablePicNotification;
import com.meizu.cloud.pushsdk.notification.android.AndroidExpandableStandardNotification;
import com.meizu.cloud.pushsdk.notification.android.AndroidExpandableTextNotification;
import com.meizu.cloud.pushsdk.notification.android.ExpandableVideoNotification;
import com.meizu.cloud.pushsdk.notification.flyme.ExpandablePicBuilder;
import com.meizu.cloud.pushsdk.notification.flyme.ExpandableStandardBuilder;
import com.meizu.cloud.pushsdk.notification.flyme.ExpandableTextBuilder;
import com.meizu.cloud.pushsdk.notification.model.BrightRemindSetting;
import com.meizu.cloud.pushsdk.notification.model.NotificationStyle;
import com.meizu.cloud.pushsdk.notification.model.styleenum.BaseStyleModel;
import com.meizu.cloud.pushsdk.notification.model.styleenum.InnerStyleLayout;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PackageUtils;
import com.meizu.cloud.pushsdk.util.StatisticsReporter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduledMessageHandler extends BaseIntentHandler {

    public ScheduledMessageHandler(Context context, HandlerCallback handler) {
        super(context, handler);
    }

    /**
     * Converts the message to an MzPushMessage, parses its self-define content as a JSON object,
     * and reads one string key. Returns null when that content is empty, is not valid JSON, or
     * lacks the key; getString throws JSONException for a missing key, and that exception is
     * logged here. buildNotification uses the result as the click package name.
     */
    private String getSelfDefineValue(MessageV3 messageV3) {
        MzPushMessage mzPushMessage = MzPushMessage.fromMessageV3(messageV3);
        String selfDefine = mzPushMessage.getSelfDefineContentString();
        if (!TextUtils.isEmpty(selfDefine)) {
            try {
                JSONObject jsonObject = new JSONObject(selfDefine);
                return jsonObject.getString(StringDecoder.decode("").intern());
            } catch (JSONException e) {
                DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            }
        }

        return null;
    }

    @Override
    public int getHandlerFlag() {
        // Fixed flag 4, independent of any message content.
        return 4;
    }

    @Override
    public NotificationCallback createNotification(Object object) {
        // Only builds the notification object; nothing is shown here.
        return buildNotification((MessageV3) object);
    }

    public void showNotification(MessageV3 message, NotificationCallback notificationCallback) {
        // With a null callback nothing happens. Otherwise the callback is told about the message
        // first, and then a notification object is built through createNotification.
        if (notificationCallback != null) {
            notificationCallback.onShown(message);
            createNotification(message);
        }
    }

    @Override
    public void showNotification(Object object, NotificationCallback notificationCallback) {
        showNotification((MessageV3) object, notificationCallback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        final String tag = StringDecoder.decode("").intern();
        DebugLogger.i(tag, StringDecoder.decode("").intern());
        // Permission check mode 0 against the intent's target package runs first, so a failing
        // intent is rejected before its action or content is looked at.
        if (!checkPermission(0, getTargetPackage(intent))) {
            return false;
        }
        String action = intent.getAction();
        // First accepted case: the action matches a fixed action and the message content equals a
        // fixed marker value. buildMessageFromIntent tests the same marker to choose its payload
        // key.
        if (StringDecoder.decode("").intern().equals(action)) {
            String messageStr = getMessageContent(intent);
            if (StringDecoder.decode("").intern().equals(messageStr)) {
                return true;
            }
        }
        // Second accepted case: the intent has no message content at all, and an extra names a
        // package that isSelfPackage confirms. Any other intent returns false.
        if (TextUtils.isEmpty(getMessageContent(intent))) {
            String compelPushPackage = intent.getStringExtra(StringDecoder.decode("").intern());
            if (!TextUtils.isEmpty(compelPushPackage) && isSelfPackage(compelPushPackage)) {
                DebugLogger.e(tag, StringDecoder.decode("").intern());
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldProcess(Object object, String receiverPermission) {
        // Accepts or rejects through processMessage, passing the receiver permission through
        // checkMessage unchanged.
        return checkMessage((MessageV3) object, receiverPermission);
    }

    @Override
    public void onPreProcess(Object object) {
        reportClick((MessageV3) object);
    }

    public boolean checkMessage(MessageV3 message, String receiverPermission) {
        return processMessage(message, receiverPermission);
    }

    @Override
    public Object parseIntent(Intent intent) {
        return buildMessageFromIntent(intent);
    }

    @Override
    public void onPostProcess(Object object) {
        reportArrival((MessageV3) object);
    }

    @Override
    public int getType(Object object) {
        return getDisplayStatus((MessageV3) object);
    }

    public void reportClick(MessageV3 message) {
        // Every field sent to StatisticsReporter is read directly from the message. reportArrival
        // below sends the same field set to the arrival report.
        StatisticsReporter.reportClick(getContext(), message.getUploadDataPackageName(), message.getDeviceId(), message.getTaskId(), message.getSeqId(), message.getPushTimestamp(), message.getDelayedReportMillis());
    }

    public void reportArrival(MessageV3 message) {
        StatisticsReporter.reportArrival(getContext(), message.getUploadDataPackageName(), message.getDeviceId(), message.getTaskId(), message.getSeqId(), message.getPushTimestamp(), message.getDelayedReportMillis());
    }

    @Override
    public void onAfterShow(Object object) {
        scheduleDisplay((MessageV3) object);
    }

    /**
     * Configures one PushNotificationBuilder (click package, possibly null, and then the handler's
     * own settings) before choosing a class, so every variant shares that configuration. For
     * BaseStyleModel.FLYME and ANDROID the inner style code picks the class, and EXPANDABLE_VIDEO
     * maps to ExpandableVideoNotification in both. PURE_PICTURE ignores the inner style. For
     * example, ANDROID with EXPANDABLE_TEXT gives AndroidExpandableTextNotification.
     */
    public NotificationCallback buildNotification(MessageV3 message) {
        BaseNotification baseNotification = null;
        PushNotificationBuilder builder = new PushNotificationBuilder(getContext());
        String clickPackageName = getSelfDefineValue(message);
        builder.setClickPackageName(clickPackageName);
        getHandler().configureBuilder(builder);
        NotificationStyle style = message.getNotificationStyle();
        final String tag = StringDecoder.decode("").intern();
        if (style != null && BaseStyleModel.FLYME.getCode() == message.getNotificationStyle().getBaseStyle()) {
            int innerStyle = message.getNotificationStyle().getInnerStyle();
            if (InnerStyleLayout.EXPANDABLE_STANDARD.getCode() == innerStyle) {
                DebugLogger.i(tag, StringDecoder.decode("").intern());
                baseNotification = new ExpandableStandardBuilder(getContext(), builder);
            } else if (InnerStyleLayout.EXPANDABLE_TEXT.getCode() == innerStyle) {
                DebugLogger.i(tag, StringDecoder.decode("").intern());
                baseNotification = new ExpandableTextBuilder(getContext(), builder);
            } else if (InnerStyleLayout.EXPANDABLE_PIC.getCode() == innerStyle) {
                DebugLogger.i(tag, StringDecoder.decode("").intern());
                baseNotification = new ExpandablePicBuilder(getContext(), builder);
            } else if (InnerStyleLayout.EXPANDABLE_VIDEO.getCode() == innerStyle) {
                DebugLogger.i(tag, StringDecoder.decode("").intern());
                baseNotification = new ExpandableVideoNotification(getContext(), builder);
            }
        } else if (style != null && BaseStyleModel.PURE_PICTURE.getCode() == message.getNotificationStyle().getBaseStyle()) {
            baseNotification = new PurePictureNotification(getContext(), builder);
            DebugLogger.i(tag, StringDecoder.decode("").intern());
        } else if (style != null && BaseStyleModel.ANDROID.getCode() == message.getNotificationStyle().getBaseStyle()) {
            int innerStyle = message.getNotificationStyle().getInnerStyle();
            if (InnerStyleLayout.EXPANDABLE_STANDARD.getCode() == innerStyle) {
                DebugLogger.i(tag, StringDecoder.decode("").intern());
                baseNotification = new AndroidExpandableStandardNotification(getContext(), builder);
            } else if (InnerStyleLayout.EXPANDABLE_TEXT.getCode() == innerStyle) {
                DebugLogger.i(tag, StringDecoder.decode("").intern());
                baseNotification = new AndroidExpandableTextNotification(getContext(), builder);
            } else if (InnerStyleLayout.EXPANDABLE_PIC.getCode() == innerStyle) {
                DebugLogger.i(tag, StringDecoder.decode("").intern());
                baseNotification = new AndroidExpandablePicNotification(getContext(), builder);
            } else if (InnerStyleLayout.EXPANDABLE_VIDEO.getCode() == innerStyle) {
                DebugLogger.i(tag, StringDecoder.decode("").intern());
                baseNotification = new ExpandableVideoNotification(getContext(), builder);
            }
        }
        // A null style, an unknown base style, or an unmatched inner style code all reach this
        // point, so the method never returns null.
        if (baseNotification == null) {
            DebugLogger.e(tag, StringDecoder.decode("").intern());
            baseNotification = new DefaultNotification(getContext(), builder);
        }
        return baseNotification;
    }

    @Override
    public void onFinish(Object object) {
        sendToReceiver((MessageV3) object);
    }

    /**
     * A message that names no URI package counts as ready. Otherwise it is ready only if that
     * package is installed, which is what isReady reports.
     */
    public boolean isUriPackageInstalled(MessageV3 messageV3) {
        String uriPackage = messageV3.getUriPackageName();
        if(!TextUtils.isEmpty(uriPackage)){
            return MzSystemUtils.isPackageInstalled(getContext(), uriPackage);
        }
        return true;
    }

    @Override
    public boolean isReady(Object object) {
        return isUriPackageInstalled((MessageV3) object);
    }

    /**
     * Status codes: 4 means bright remind is on and the screen is not interactive; this is checked
     * first, overrides every other case, and sends no report. 5 means recent ad install. 1 means
     * past end time, 2 means inside the display window, and 3 means before the start time. 0 means
     * nothing applies. The ad branch and the time branch exclude each other: a message with an ad
     * install package never gets 1, 2 or 3, even when it stays at 0.
     */
    public int getDisplayStatus(MessageV3 messageV3) {
        int status = 0 ;
        BrightRemindSetting brightRemindSetting = messageV3.getBrightRemindSetting();
        if (brightRemindSetting != null && messageV3.getBrightRemindSetting().getIsBrightRemind() && !MzSystemUtils.isInteractive(getContext())) {
            return 4;
        }
        if (messageV3.getAdvertisementOption() != null &&
                !TextUtils.isEmpty(messageV3.getAdvertisementOption().getAdInstallPackage())) {
            // The branch is entered on getAdInstallPackage, but the install time is looked up for
            // getAdPackage. An install time of 0 is treated as not installed and leaves the status
            // at 0.
            long installTime = PackageUtils.getInstallTime(getContext(), messageV3.getAdvertisementOption().getAdPackage());
            String installTimeLog = StringDecoder.decode("").intern() + installTime;
            DebugLogger.i(StringDecoder.decode("").intern(), installTimeLog);
            // installed within the last 14 days
            if (installTime != 0 && installTime + 14 * 24 * 60 * 60 * 1000L > System.currentTimeMillis()) {
                status =5  ;
                StatisticsReporter.reportAdvertisement(getContext(),messageV3.getAdvertisementOption().getAdInstallPackage(),
                        messageV3.getDeviceId(), messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp());
            }
        } else {
            if (messageV3.getTimeDisplaySetting() != null && messageV3.getTimeDisplaySetting().isTimeDisplay()) {
                // Start and end are epoch-millisecond strings parsed with Long.valueOf, so a
                // non-numeric value throws NumberFormatException. End is tested first. For
                // example, with start=1000 and end=2000: now=2500 gives 1, now=1500 gives 2, and
                // now=500 gives 3. Each outcome sends its own report code: 2200, 2201 or 2202.
                if (System.currentTimeMillis() > Long.valueOf(messageV3.getTimeDisplaySetting().getEndShowTime())) {
                    status = 1;
                    StatisticsReporter.reportDisplayStatus(getContext(), StringDecoder.decode("").intern(), 2200, messageV3.getTaskId(), messageV3.getDeviceId());
                } else if (System.currentTimeMillis() > Long.valueOf(messageV3.getTimeDisplaySetting().getStartShowTime())) {
                    status = 2;
                    StatisticsReporter.reportDisplayStatus(getContext(), StringDecoder.decode("").intern(), 2201, messageV3.getTaskId(), messageV3.getDeviceId());
                } else {
                    status = 3;
                    StatisticsReporter.reportDisplayStatus(getContext(), StringDecoder.decode("").intern(), 2202, messageV3.getTaskId(), messageV3.getDeviceId());
                }
            }
        }
        return status;
    }

    public void scheduleDisplay(MessageV3 message) {
        // Builds the same intent shape as sendToReceiver: aimed at NotificationService, limited to
        // the message's package, carrying the message as an extra. It is then wrapped in a service
        // PendingIntent that an alarm fires later.
        AlarmManager am = (AlarmManager) getContext().getSystemService(StringDecoder.decode("").intern());
        Intent broadcastIntent = new Intent(getContext(), NotificationService.class);
        broadcastIntent.setPackage(message.getPackageName());
        broadcastIntent.addCategory(message.getPackageName());
        // The data URI ends with the current time, which makes each intent differ under
        // Intent.filterEquals. Without that, a PendingIntent with the same request code 0 could
        // resolve to an earlier one.
        broadcastIntent.setData(Uri.parse(StringDecoder.decode("").intern() + System.currentTimeMillis()));
        broadcastIntent.putExtra(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        broadcastIntent.setAction(StringDecoder.decode("").intern());
        broadcastIntent.putExtra(StringDecoder.decode("").intern(), message);
        broadcastIntent.putExtra(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        int requestCode = 0;
        // The flag is FLAG_IMMUTABLE when MinSdkChecker reports support, and FLAG_ONE_SHOT
        // otherwise.
        int flags = MinSdkChecker.isSupportSetDrawableSmallIcon() ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT;
        PendingIntent broadcast = PendingIntent.getService(getContext(), requestCode, broadcastIntent, flags);
        // Precondition: the message must have a time display setting with a numeric start time.
        // The emptiness test covers only the formatted log text.
        String startShowTime = message.getTimeDisplaySetting().getStartShowTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringDecoder.decode("").intern());
        String format = !TextUtils.isEmpty(startShowTime) ? simpleDateFormat.format(new Date(Long.valueOf(startShowTime))) : null;
        // The wall-clock gap to the start time is added to elapsedRealtime. As a result, changing
        // the device clock after scheduling does not move the alarm. For example, a start of
        // now+90,000 ms logs 90 seconds and fires 90 s later. A negative gap puts the trigger in
        // the past, and AlarmManager fires such alarms right away.
        long millis = Long.valueOf(startShowTime) - System.currentTimeMillis();

        String triggerAtTime = StringDecoder.decode("").intern() + millis / 1000 + StringDecoder.decode("").intern() + format;
        String logTag = StringDecoder.decode("").intern();
        DebugLogger.i(logTag, triggerAtTime);
        if (am != null) {
            DebugLogger.i(logTag, StringDecoder.decode("").intern());
            // ELAPSED_REALTIME_WAKEUP wakes the device at the trigger time.
            am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + millis, broadcast);
        } else {
            if (am != null) {
                DebugLogger.i(logTag, StringDecoder.decode("").intern());
                am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + millis, broadcast);
            }
        }
    }

    /**
     * Builds the same intent as scheduleDisplay, but delivers it now instead of by alarm.
     */
    public void sendToReceiver(MessageV3 message) {
        Intent broadcastIntent = new Intent(getContext(), NotificationService.class);
        broadcastIntent.setPackage(message.getPackageName());
        broadcastIntent.addCategory(message.getPackageName());
        broadcastIntent.setData(Uri.parse(StringDecoder.decode("").intern() + System.currentTimeMillis()));
        broadcastIntent.putExtra(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        broadcastIntent.setAction(StringDecoder.decode("").intern());
        broadcastIntent.putExtra(StringDecoder.decode("").intern(), message);
        broadcastIntent.putExtra(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        // The intent is enqueued in PushSdkManager's IntentRetryQueue under the upload-data
        // package. When that queue is null, the intent is built and then dropped.
        IntentRetryQueue intentRetryQueue = PushSdkManager.getInstance(getContext()).getIntentRetryQueue();
        if (intentRetryQueue != null) {
            intentRetryQueue.enqueue(broadcastIntent, message.getUploadDataPackageName());
        }
    }

    public MessageV3 buildMessageFromIntent(Intent intent) {
        // The payload's extra key depends on whether the message content equals the marker value
        // that canHandle accepts.
        String messageStr = getMessageContent(intent);
        String params = StringDecoder.decode("").intern().equals(messageStr) ?
                StringDecoder.decode("").intern() : StringDecoder.decode("").intern();
        String extra = intent.getStringExtra(params);

        // Parses the message from this app's package, the target package, the push timestamp, the
        // package, the task and seq ids, the payload, the flag, and the long value read by
        // getLongFromIntent.
        return MessageV3.parse(getContext().getPackageName(), getTargetPackage(intent),
                getPushTimestampFromIntent(intent), getPackageFromIntent(intent), getTaskIdFromIntent(intent), getSeqIdFromIntent(intent),
                extra, getFlagFromIntent(intent), getLongFromIntent(intent));
    }
}
