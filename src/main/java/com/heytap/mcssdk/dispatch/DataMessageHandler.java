/*
 * Handles data messages of type 4103 by queuing each one on TaskExecutor. When the message's
 * command equals COMMAND_CANCEL_NOTIFY, the task cancels the notification with the message's
 * notify ID and reports a statistics event for it. Otherwise the task passes the message to the
 * app's data-message callback. Nothing is queued when no callback is supplied, cancel commands
 * included.
 */
package com.heytap.mcssdk.dispatch;

import android.app.NotificationManager;
import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.utils.Logger2;
import com.heytap.mcssdk.utils.TaskExecutor;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.statis.StatisticUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataMessageHandler implements MessageHandler {
    private static final int COMMAND_CANCEL_NOTIFY = 1;

    public static void dispatchCancel(DataMessageHandler handler, Context context, DataMessage message) {
        handler.cancelNotification(context, message);
    }

    /**
     * A null context only logs. With a context it logs the message's statistics extra, notify ID
     * and task ID, cancels that notification through the NotificationManager service, then reports
     * statistics.
     */
    private void cancelNotification(Context context, DataMessage dataMessage) {
        String message;
        if (context == null) {
            message = StringDecoder.decode("").intern();
        } else {
            Logger2.info(StringDecoder.decode("").intern() + dataMessage.getStatisticsExtra() +
                    StringDecoder.decode("").intern() + dataMessage.getNotifyID() +
                    StringDecoder.decode("").intern() + dataMessage.getTaskID());
            ((NotificationManager) context.getSystemService(StringDecoder.decode("").intern()))
                    .cancel(dataMessage.getNotifyID());
            // Statistics are reported only after the cancel call has returned.
            reportStatistics(context, dataMessage);
            return;
        }
        Logger2.info(message);
    }

    private void reportStatistics(Context context, DataMessage dataMessage) {
        // Wraps the single message as an event-ID-to-list map, the shape
        // StatisticUtils.statisticEvent takes; for example, event ID E gives {E: [message]}.
        Map<String, List<DataMessage>> hashMap = new HashMap<>();
        List<DataMessage> arrayList = new ArrayList<>();
        arrayList.add(dataMessage);
        hashMap.put(dataMessage.getEventId(), arrayList);
        StatisticUtils.statisticEvent(context, hashMap);
    }

    @Override
    public void onMessage(Context context, BaseMode mode, IDataMessageCallBackService callback) {
        if (mode == null) {
            return;
        }
        if (mode.getType() == 4103) {
            final DataMessage dataMessage = (DataMessage) mode;
            // Without a callback the message is dropped before any task is queued, so a cancel
            // command also needs a non-null callback.
            if (callback != null) {
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A cancel command removes the shown notification instead of delivering the message
                        if (dataMessage.getMsgCommand() == COMMAND_CANCEL_NOTIFY) {
                            dispatchCancel(DataMessageHandler.this, context, dataMessage);
                        } else {
                            callback.processMessage(context, dataMessage);
                        }
                    }
                });
            }
        }
    }
}
