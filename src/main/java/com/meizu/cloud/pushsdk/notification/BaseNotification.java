/*
 * Shows a MessageV3 as a system notification and removes it when clicked. onShown builds it on the
 * push channel where channels are supported and takes the icon from PushNotificationBuilder. On
 * older Android versions it also applies sound, light and vibrate defaults. It then lets a
 * subclass change the builder through applyStyle and posts the result under the id and tag that
 * NotificationModel derives from the message. onClick cancels by that same id and tag, so both
 * calls must derive them from the same message.
 */
package com.meizu.cloud.pushsdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.NotificationModel;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

/** Posts a message as a notification through NotificationManager, under the message's id and tag. */
public class BaseNotification implements NotificationCallback {
    /**
     * Id and name of the one channel that every notification here is posted to.
     */
    public static final String CHANNEL_ID = "push";
    protected final Context context;
    protected final PushNotificationBuilder builder;

    public BaseNotification(Context context, PushNotificationBuilder builder) {
        this.context = context;
        this.builder = builder;
    }

    /** Applies the style's layout; the base style is a plain title and text. */
    protected void applyStyle(Notification.Builder nb, MessageV3 message) {
    }

    @Override
    public void onShown(MessageV3 message) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        Notification.Builder nb;
        if (MinSdkChecker.isSupportNotificationChannel()) {
            // Creating a channel that already exists leaves its settings unchanged, so repeating
            // this on every post keeps the user's choices.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
            nb = new Notification.Builder(context, CHANNEL_ID);
        } else {
            nb = new Notification.Builder(context);
        }
        nb.setSmallIcon(builder.getSmallIcon())
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setAutoCancel(true);
        AdvanceSetting setting = message.getAdvanceSetting();
        // From Android O the channel controls sound, light and vibration, so defaults are set only
        // below it. A null setting leaves the builder's own defaults.
        if (setting != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // E.g. sound on, lights off and vibrate on give DEFAULT_SOUND | DEFAULT_VIBRATE.
            int defaults = 0;
            if (setting.getNotifyType().isSound()) defaults |= Notification.DEFAULT_SOUND;
            if (setting.getNotifyType().isLights()) defaults |= Notification.DEFAULT_LIGHTS;
            if (setting.getNotifyType().isVibrate()) defaults |= Notification.DEFAULT_VIBRATE;
            nb.setDefaults(defaults);
        }
        // Runs after the common fields, so a style can overwrite them.
        applyStyle(nb, message);
        NotificationModel model = NotificationModel.fromMessage(message);
        // An empty tag posts untagged, which onClick's cancel with a null tag still matches.
        if (!TextUtils.isEmpty(model.getTag())) {
            nm.notify(model.getTag(), model.getId(), nb.build());
        } else {
            nm.notify(model.getId(), nb.build());
        }
    }

    @Override
    public void onClick(MessageV3 message) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationModel model = NotificationModel.fromMessage(message);
        if (nm != null && model != null) {
            nm.cancel(model.getTag(), model.getId());
        }
    }
}
