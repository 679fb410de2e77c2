/*
 * flush takes up to sendLimit events from the front of the buffer and removes them under the lock.
 * It then posts them on a worker thread as one "data" parameter that holds a JSON array of
 * objects. If the request fails, the batch goes back to the front of the buffer for the next
 * flush. The callback, if set, is told the count.
 */
package com.meizu.cloud.pushsdk.client.emitter.impl;

import com.meizu.cloud.pushsdk.client.emitter.Emitter;
import com.meizu.cloud.pushsdk.net.HttpRequests;
import com.meizu.cloud.pushsdk.networking.common.HttpRequest;
import com.meizu.cloud.pushsdk.thread.CachedThreadExecutor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Posts buffered events as a JSON array ("data") to the collector URI, on a background thread. */
public class DefaultEmitter extends Emitter {
    public DefaultEmitter(Emitter.Builder builder) {
        super(builder);
    }

    @Override
    public synchronized void flush() {
        if (buffer.isEmpty()) return;
        // Example: with 300 events buffered and sendLimit 250, this sends 250 and leaves 50.
        int n = Math.min(buffer.size(), sendLimit);
        // The batch is copied first because subList is a view of the buffer, and clearing it on
        // the next line would empty an uncopied batch.
        final List<Map<String, String>> batch = new ArrayList<>(buffer.subList(0, n));
        buffer.subList(0, n).clear();
        CachedThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONArray data = new JSONArray();
                for (Map<String, String> event : batch) data.put(new JSONObject(event));
                HttpRequest<String> result = HttpRequests.post(uri)
                        .addParams(Collections.singletonMap("data", data.toString())).build().execute();
                if (!result.isSuccess()) {
                    // The lock is taken again because this runs on a worker thread, after flush
                    // has already released it.
                    synchronized (DefaultEmitter.this) {
                        // Putting the batch back at the front keeps older events ahead of any that
                        // were added meanwhile.
                        buffer.addAll(0, batch);
                    }
                }
                if (callback != null) {
                    // The callback runs on the worker thread; a failure is reported as 0 delivered
                    // and the whole batch lost.
                    if (result.isSuccess()) callback.onSuccess(batch.size());
                    else callback.onFailure(0, batch.size());
                }
            }
        });
    }
}
