/*
 * Receives results and messages from the heytap and vivo push clients. Most callbacks only log
 * their arguments under TAG. processMessage is the one that builds and posts a notification, for
 * heytap data messages. Two vivo callbacks return fixed answers: onNotificationMessageArrived
 * returns false and isAllowNet returns true. No state is kept between calls beyond the two
 * constants.
 */
package app.main;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.DataMessage;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.PushMessageCallback;

import java.util.List;

/** The app's callbacks for the heytap and vivo push clients, registered on PushService and PushManager2 at start. */
public class PushCallbacks implements ICallBackResultService, IDataMessageCallBackService,
        ISetAppNotificationCallBackService, IGetAppNotificationCallBackService, PushMessageCallback {
    private static final String TAG = "PushCallbacks";
    private static final String CHANNEL_ID = "push";

    @Override
    public void onRegister(int responseCode, String registerID) {
        // responseCode and registerID are logged as they come, whatever the result.
        Log.i(TAG, "register " + responseCode + " " + registerID);
    }

    @Override
    public void onUnRegister(int responseCode) {
        Log.i(TAG, "unregister " + responseCode);
    }

    @Override
    public void onSetPushTime(int responseCode, String pushTime) {
        Log.i(TAG, "push time " + responseCode + " " + pushTime);
    }

    @Override
    public void onGetPushStatus(int responseCode, int status) {
        Log.i(TAG, "push status " + responseCode + " " + status);
    }

    @Override
    public void onGetNotificationStatus(int responseCode, int status) {
        Log.i(TAG, "notification status " + responseCode + " " + status);
    }

    @Override
    public void onError(int errorCode, String message) {
        // Logged at error level, unlike the other callbacks, which log at info.
        Log.e(TAG, "error " + errorCode + " " + message);
    }

    /** Shows the message as a notification under its notify id, in the app's own channel. */
    @Override
    public void processMessage(Context context, DataMessage message) {
        // The system service is fetched on each message; nothing is cached between calls.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Notification channels exist from Android O (API 26); older versions use the builder
        // without a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating the channel on every message does no harm: a channel whose id already
            // exists is kept, not duplicated.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The small icon is required for the system to show the notification; title and text come
        // straight from the message.
        Notification notification = builder
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .build();
        // A second message with the same notify id replaces the notification already shown under
        // that id.
        nm.notify(message.getNotifyID(), notification);
    }

    @Override
    public void onSetAppNotificationSwitch(int responseCode) {
        Log.i(TAG, "set app notification switch " + responseCode);
    }

    @Override
    public void onGetAppNotificationSwitch(int responseCode, int appSwitch) {
        Log.i(TAG, "app notification switch " + responseCode + " " + appSwitch);
    }

    /** The push client shows the notification itself. */
    @Override
    public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message) {
        Log.i(TAG, "notification arrived " + message.getMsgId() + " " + message.getTitle());
        return false;
    }

    @Override
    public boolean isAllowNet(Context context) {
        Log.i(TAG, "allow net");
        // The answer is fixed at true, so the client's network use is never refused here; only the
        // question is logged.
        return true;
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        Log.i(TAG, "notification clicked " + message.getMsgId() + " " + message.getTitle());
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
        Log.i(TAG, "pass-through " + message.getMsgId() + " " + message.getMessage());
    }

    @Override
    public void onTagResult(Context context, int code, List<String> done, List<String> failed, String requestId) {
        // The done and failed lists are logged through their toString, so a null list prints as
        // "null".
        Log.i(TAG, "tags " + code + " " + done + " " + failed + " " + requestId);
    }

    @Override
    public void onAliasResult(Context context, int code, List<String> done, List<String> failed, String requestId) {
        // Same shape as onTagResult, for alias requests.
        Log.i(TAG, "alias " + code + " " + done + " " + failed + " " + requestId);
    }
}
