// Stand-in for the device's heytap push service app (a host outside this program): it sends the app's receiver
// the push intents and receives the statistics the app hands back. Runs in-process on this machine.
package com.heytap.host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PushServiceApp {
    public final List<JSONObject> statistics = new ArrayList<>();

    /** Starts listening for statistics sent to this machine's push service app. */
    public PushServiceApp(Context context) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                try {
                    JSONArray array = new JSONArray(intent.getStringExtra("events"));
                    for (int i = 0; i < array.length(); i++) {
                        synchronized (statistics) {
                            statistics.add(array.getJSONObject(i));
                        }
                    }
                } catch (JSONException | NullPointerException e) {
                    // a malformed report is dropped, as the service would
                }
            }
        }, new IntentFilter("com.heytap.mcssdk.action.STATISTIC"), Context.RECEIVER_EXPORTED);
    }

    /** Sends one push intent with these extras to the app's receiver. */
    public void deliver(Context context, Map<String, String> extras) {
        Intent intent = new Intent("com.heytap.mcssdk.action.RECEIVE_MESSAGE");
        intent.setPackage(context.getPackageName());
        for (Map.Entry<String, String> e : extras.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        context.sendBroadcast(intent);
    }
}
