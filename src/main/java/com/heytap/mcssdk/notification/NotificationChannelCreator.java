/*
 * Creates the app's default notification channel on Android 8.0 (API 26) and later.
 * createDefaultChannel hands the work to TaskExecutor, skips it when the ChannelPrefs flag is
 * already set, and picks a channel name from resources. It then goes through the static
 * createChannelWith to the private createChannel, which asks the system NotificationManager to
 * register the channel. The boolean result is written back to ChannelPrefs.
 */
package com.heytap.mcssdk.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.utils.ChannelPrefs;
import com.heytap.mcssdk.utils.TaskExecutor;
import com.pushsdk.R;

/**
 * @Description: Notification channel creator
 */
public class NotificationChannelCreator {

    private static final String APP_NAME = "Heytap PUSH";

    private static final String DEFAULT_CHANNEL_NAME = "System Default Channel";

    private static final int IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT;


    /**
     * Returns false without touching the system when the context or the service lookup is null;
     * true only means createNotificationChannel was called, since that call returns nothing.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private boolean createChannel(Context context, String channelID, String channelName,
            int importance) {
        if (context == null) {
            return false;
        }
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(StringDecoder._se_v1("").intern());
        if (notificationManager == null) {
            return false;
        }
        NotificationChannel channel = new NotificationChannel(channelID, channelName, importance);
        notificationManager.createNotificationChannel(channel);
        return true;
    }

    /** Creates the default channel once, in the background, on API 26 and above. */
    public void createDefaultChannel(final Context context) {
        // NotificationChannel exists only from API 26, so older devices return before any channel
        // class is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (ChannelPrefs.getInstance().isDefaultChannelCreated()) {
                    return;
                }
                String defaultChannelName = context.getString(R.string.system_default_channel);
                // An empty resource string falls back to a decoded constant name instead of being
                // passed on as the channel name.
                if (TextUtils.isEmpty(defaultChannelName)) {
                    defaultChannelName = StringDecoder._se_v1("").intern();
                }
                boolean isOk = createChannelWith(NotificationChannelCreator.this,
                        context, StringDecoder._se_v1("").intern(), defaultChannelName, IMPORTANCE);
                // isOk is false when the context or the manager was null, so the stored flag is
                // true only after createNotificationChannel ran.
                ChannelPrefs.getInstance().setDefaultChannelCreated(isOk);
            }
        });
    }

    public static boolean createChannelWith(NotificationChannelCreator creator,
            Context context, String channelId, String channelName, int importance) {
        return creator.createChannel(context, channelId, channelName, importance);
    }
}
