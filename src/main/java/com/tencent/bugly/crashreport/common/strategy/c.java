/*
 * Builds one strategy request from the app's info and the ids of the modules it was given, and
 * posts it to the server path /strategy. The set of module ids that the answer disables is passed
 * to H. a(context, modules) keeps one instance per context, so the module list is fixed by the
 * first call for that context. a(delay) runs query() on a new thread once the delay has passed,
 * while a direct call to query() blocks on the network.
 */
package com.tencent.bugly.crashreport.common.strategy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.bugly.crashreport.common.info.a;
import com.tencent.bugly.proguard.H;
import com.tencent.bugly.proguard.T;
import com.tencent.bugly.proguard.X;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Asks the crash-report server for the app's strategy and keeps it in H. */
public class c {
    private static c instance;
    private final Context context;
    private final List<com.tencent.bugly.a> modules;

    private c(Context context, List<com.tencent.bugly.a> modules) {
        this.context = context;
        this.modules = modules;
    }

    public static synchronized c a(Context context, List<com.tencent.bugly.a> modules) {
        if (instance == null || instance.context != context) {
            instance = new c(context, modules);
        }
        return instance;
    }

    /** Queries the strategy after the delay (ms), off the main thread. */
    public void a(long delay) {
        // The delay is timed on the main looper, but the query gets its own thread because it does
        // network I/O.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        query();
                    }
                }).start();
            }
        }, delay);
    }

    /** Sends the app's info and applies the answer; false when the server could not be reached. */
    public boolean query() {
        try {
            a info = a.a(context);
            JSONArray ids = new JSONArray();
            for (com.tencent.bugly.a m : modules) {
                ids.put(m.id);
            }
            JSONObject req = new JSONObject().put("appId", info.e()).put("version", info.E).put("channel", info.I)
                    .put("package", info.g).put("deviceId", info.getDeviceId()).put("modules", ids);
            JSONObject answer = new JSONObject(T.a(context).a("/strategy", req.toString()));
            JSONArray off = answer.optJSONArray("disabled");
            Set<Integer> disabled = new HashSet<>();
            // A missing disabled array yields an empty set, which is still handed to H; for
            // example, {"disabled":[2,5]} gives {2, 5}.
            for (int i = 0; off != null && i < off.length(); i++) {
                disabled.add(off.getInt(i));
            }
            H.a(context).a(disabled);
            return true;
        } catch (Exception e) {
            X.b("strategy query failed: %s", e.toString());
            return false;
        }
    }
}
