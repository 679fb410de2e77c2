/*
 * Turns each event's messages into a JSON array, with one object per message holding the event id,
 * task id, statistics extra, message type and this app's package. It broadcasts the array as a
 * string to the package named by the heytap.push.package system property, or to this app when that
 * property is unset.
 */
package com.heytap.msp.push.statis;

import android.content.Context;
import android.content.Intent;

import com.heytap.mcssdk.utils.Logger2;
import com.heytap.msp.push.mode.DataMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/** Hands message statistics to the device's push service app, which reports them. */
public final class StatisticUtils {
    /** Action the push service app listens to; its package is a setting (system property heytap.push.package). */
    public static final String ACTION = "com.heytap.mcssdk.action.STATISTIC";
    public static final String EXTRA_EVENTS = "events";

    public static void statisticEvent(Context context, Map<String, List<DataMessage>> events) {
        JSONArray array = new JSONArray();
        try {
            for (Map.Entry<String, List<DataMessage>> entry : events.entrySet()) {
                for (DataMessage message : entry.getValue()) {
                    // JSONObject.put removes the key for a null value, so a missing task id or
                    // extra is simply absent from that object.
                    array.put(new JSONObject().put("eventId", entry.getKey()).put("taskId", message.getTaskID())
                            .put("statisticsExtra", message.getStatisticsExtra())
                            .put("type", message.getMessageType()).put("pkg", context.getPackageName()));
                }
            }
        } catch (JSONException e) {
            // A JSON error stops the whole report, and nothing is broadcast.
            Logger2.error(e.getMessage());
            return;
        }
        Intent intent = new Intent(ACTION);
        // setPackage limits delivery to that single package.
        intent.setPackage(System.getProperty("heytap.push.package", context.getPackageName()));
        intent.putExtra(EXTRA_EVENTS, array.toString());
        context.sendBroadcast(intent);
    }
}
