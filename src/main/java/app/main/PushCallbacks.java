package app.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.DataMessage;

/** The app's callbacks for the heytap push client, registered on PushService at start. */
public class PushCallbacks implements ICallBackResultService, IDataMessageCallBackService,
        ISetAppNotificationCallBackService, IGetAppNotificationCallBackService {
    private static final String TAG = "PushCallbacks";

    @Override
    public void onRegister(int responseCode, String registerID) {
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
        Log.e(TAG, "error " + errorCode + " " + message);
    }

    /** Shows the message as a notification under its notify id. */
    @Override
    public void processMessage(Context context, DataMessage message) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .build();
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
}
