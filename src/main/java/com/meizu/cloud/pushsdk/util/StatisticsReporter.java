/*
 * Turns each push event into a seven-field form (type, package, device id, task id, sequence id,
 * timestamp, value) and POSTs it on the shared cached thread pool. The public methods differ only
 * in the type name and in what goes into value: nothing, a delay, or for display status the status
 * code. Each event is logged first and sent only when the server property is set.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.net.HttpRequests;
import com.meizu.cloud.pushsdk.networking.common.HttpRequest;
import com.meizu.cloud.pushsdk.thread.CachedThreadExecutor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends push statistics events (shown, clicked, arrived, ...) to the statistics server, one form POST per event.
 * The server is set by the system property {@code push.stat.server}; with none set the event is only logged.
 */
public class StatisticsReporter {
    public static final String SERVER_PROPERTY = "push.stat.server";
    private static final String TAG = "StatisticsReporter";

    public static void report(Context c, String pkg, String deviceId, String taskId, String seqId, String ts) {
        send("report", pkg, deviceId, taskId, seqId, ts, null);
    }

    public static void reportMessageReceived(Context c, String pkg, String deviceId, String taskId, String seqId, String ts) {
        send("message_received", pkg, deviceId, taskId, seqId, ts, null);
    }

    public static void reportUploadData(Context c, String pkg, String deviceId, String taskId, String seqId, String ts) {
        send("upload_data", pkg, deviceId, taskId, seqId, ts, null);
    }

    public static void reportAdInstallPackage(Context c, String pkg, String deviceId, String taskId, String seqId, String ts) {
        send("ad_install_package", pkg, deviceId, taskId, seqId, ts, null);
    }

    public static void reportAdvertisement(Context c, String pkg, String deviceId, String taskId, String seqId, String ts) {
        send("advertisement", pkg, deviceId, taskId, seqId, ts, null);
    }

    public static void reportNotificationCancel(Context c, String pkg, String deviceId, String taskId, String seqId, String ts) {
        send("notification_cancel", pkg, deviceId, taskId, seqId, ts, null);
    }

    public static void reportClick(Context c, String pkg, String deviceId, String taskId, String seqId, String ts, long delay) {
        // The delay is sent as decimal text, so 1500 becomes "1500"; seqId and ts pass through
        // unchanged.
        send("click", pkg, deviceId, taskId, seqId, ts, String.valueOf(delay));
    }

    public static void reportArrival(Context c, String pkg, String deviceId, String taskId, String seqId, String ts, long delay) {
        send("arrival", pkg, deviceId, taskId, seqId, ts, String.valueOf(delay));
    }

    public static void reportNotificationShow(Context c, String pkg, String deviceId, String taskId, String seqId, String ts, long delay) {
        send("notification_show", pkg, deviceId, taskId, seqId, ts, String.valueOf(delay));
    }

    public static void reportNotificationClick(Context c, String pkg, String deviceId, String taskId, String seqId, String ts, long delay) {
        send("notification_click", pkg, deviceId, taskId, seqId, ts, String.valueOf(delay));
    }

    public static void reportNotificationDelete(Context c, String pkg, String deviceId, String taskId, String seqId, String ts, long delay) {
        send("notification_delete", pkg, deviceId, taskId, seqId, ts, String.valueOf(delay));
    }

    public static void reportNotificationError(Context c, String pkg, String deviceId, String taskId, String seqId, String ts, long delay) {
        send("notification_error", pkg, deviceId, taskId, seqId, ts, String.valueOf(delay));
    }

    public static void reportDisplayStatus(Context c, String pkg, int status, String taskId, String deviceId) {
        // There is no sequence id or timestamp here, so both are null, and the status goes in
        // value; for example, 3 is sent as "3".
        send("display_status", pkg, deviceId, taskId, null, null, String.valueOf(status));
    }

    private static void send(String type, String pkg, String deviceId, String taskId, String seqId, String ts, String value) {
        // A LinkedHashMap keeps insertion order, so the logged map and any iteration over it list
        // type first and value last.
        final Map<String, String> event = new LinkedHashMap<>();
        event.put("type", type);
        event.put("package", pkg);
        event.put("device_id", deviceId);
        event.put("task_id", taskId);
        event.put("seq_id", seqId);
        event.put("timestamp", ts);
        // Null fields stay in the map as null values; they are not dropped here.
        event.put("value", value);
        // The property is read on every event, so setting or clearing it takes effect from the
        // next event without a restart.
        final String server = System.getProperty(SERVER_PROPERTY, "");
        DebugLogger.i(TAG, "event " + event);
        // With no server the event stays in the log only, and nothing is queued.
        if (server.isEmpty()) {
            return;
        }
        CachedThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The request runs off the caller's thread, so a caller on the main thread is not
                // blocked by the network.
                HttpRequest<String> result = HttpRequests.post(server).addParams(event).build().execute();
                if (!result.isSuccess()) {
                    // A failed post is logged once and dropped; nothing retries it or stores the
                    // event.
                    DebugLogger.e(TAG, "event not sent " + result.getError().getErrorMessage());
                }
            }
        });
    }
}
