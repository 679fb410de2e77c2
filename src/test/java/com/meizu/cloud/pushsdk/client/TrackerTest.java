/*
 * Exercises the push tracker's buffering against a local PushServer. In the first test, events
 * tracked before an Intent broadcast stay unsent; the broadcast is then delivered by idling the
 * main looper, and the RequestCallback reports the batch size. The second test drives a
 * DefaultEmitter at a server that has already stopped and calls flush again from inside onFailure.
 * It expects the same two-event batch to fail twice, which shows the batch was buffered again
 * before the callback ran. Results cross threads through LinkedBlockingQueue polls with timeouts.
 */
package com.meizu.cloud.pushsdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.meizu.cloud.pushsdk.client.emitter.Emitter;
import com.meizu.cloud.pushsdk.client.emitter.RequestCallback;
import com.meizu.cloud.pushsdk.client.emitter.impl.DefaultEmitter;
import com.meizu.cloud.pushsdk.client.tracker.Tracker;
import com.meizu.host.PushServer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The tracker in a fresh process: nothing here calls HttpRequests.init(); push.server is read on first use. */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Map<String, String> event() {
        Map<String, String> event = new LinkedHashMap<>();
        event.put("event", "open");
        return event;
    }

    /** Tracked events wait in the buffer until the connectivity broadcast resumes the tracker, then go out. */
    @Test
    public void trackerSendsBufferedEventsWhenNetworkReturns() throws Exception {
        PushServer server = new PushServer("app-key");
        // Set before getInstance and the first track call, because the class comment notes the
        // address is read on first use.
        System.setProperty("push.server", server.url());
        final LinkedBlockingQueue<Integer> sent = new LinkedBlockingQueue<>();
        Tracker tracker = ClientFactory.getInstance(app, null, new RequestCallback() {
            public void onSuccess(int count) { sent.add(count); }
            // Failures go in as the negated failed count, so a poll can tell a failed batch of 2
            // (-2) from a successful one (2).
            public void onFailure(int ok, int failed) { sent.add(-failed); }
        });
        tracker.track(event());
        tracker.track(event());
        // Checked before the broadcast: the two track calls alone must not have sent anything.
        assertEquals(0, server.received.size());
        app.sendBroadcast(new Intent(""));
        // Robolectric delivers the broadcast to registered receivers only when the main looper is
        // idled, so the resume depends on this call.
        ShadowLooper.idleMainLooper();
        // Waits up to five seconds for the callback; a value of 2 means both tracked events went
        // out in one successful batch.
        assertEquals(Integer.valueOf(2), sent.poll(5, TimeUnit.SECONDS));
        // The request's data field carries the events as JSON text, so the first request must
        // contain the event map's single entry.
        assertTrue(server.received.get(0).get("data").contains("\"event\":\"open\""));
        server.stop();
    }

    /** A failed batch is back in the buffer when onFailure runs, so a resume started there sends it again. */
    @Test
    public void failedBatchIsBufferedBeforeFailureIsReported() throws Exception {
        PushServer gone = new PushServer("app-key");
        // Stopping the server before any use makes requests to its URL fail.
        gone.stop();
        final LinkedBlockingQueue<Integer> failed = new LinkedBlockingQueue<>();
        final AtomicInteger calls = new AtomicInteger();
        // A one-element array lets the anonymous callback reach the emitter that is being built
        // with it.
        final Emitter[] emitter = new Emitter[1];
        emitter[0] = new DefaultEmitter(new Emitter.Builder(gone.url(), app, DefaultEmitter.class)
                .callback(new RequestCallback() {
                    public void onSuccess(int count) { }
                    public void onFailure(int ok, int count) {
                        failed.add(count);
                        // Only the first failure flushes again, which keeps the test from looping;
                        // the second poll of 2 can only succeed if the failed batch was already
                        // back in the buffer at that point.
                        if (calls.incrementAndGet() == 1) emitter[0].flush(); // the resume finds the batch
                    }
                }));
        emitter[0].add(event());
        emitter[0].add(event());
        emitter[0].flush();
        // The fifteen-second timeouts leave room for the attempts against the stopped server to
        // fail.
        assertEquals(Integer.valueOf(2), failed.poll(15, TimeUnit.SECONDS));
        assertEquals(Integer.valueOf(2), failed.poll(15, TimeUnit.SECONDS));
    }
}
