/*
 * Robolectric tests for the push link: the ConnectionManager's connection, its reader and writer,
 * and a local PushServer. Before each test the server starts and the connect address points at it.
 * A Recorder is registered with the shared AlarmScheduler, and PushIntentHandler is taken out of
 * the scheduler for the test; it is put back afterwards only if it had been there. The controller
 * is started once if needed, and each test begins with a connected link, proven by a ConnectEvent.
 * After each test the link is dropped and waited out, the server is closed and the address
 * cleared. The tests cover the session, login and heartbeat round trip, heartbeat scheduling, the
 * order of pending tasks and the timeout of a request that gets no reply.
 */
package com.igexin.b.a.b.a.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.igexin.base.core.scheduler.Task;
import com.igexin.base.core.scheduler.task.ChainResult;
import com.igexin.base.core.scheduler.task.TaskHandler;
import com.igexin.host.PushServer;
import com.igexin.push.config.ConnectConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.control.PushController;
import com.igexin.push.core.DeviceInfo;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushIntentHandler;
import com.igexin.push.packet.SessionPacket;
import com.igexin.push.protocol.event.ConnectEvent;
import com.igexin.push.protocol.event.DisconnectEvent;
import com.igexin.push.protocol.packet.HeartbeatPacket;
import com.igexin.push.protocol.packet.LoginPacket;
import com.igexin.push.protocol.packet.LoginResultPacket;
import com.igexin.scheduler.AlarmScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The push link: ConnectionManager's connect/read/write tasks, the codec chain and the stand-in push server. */
@RunWith(RobolectricTestRunner.class)
public class PushLinkTest {
    /** Sees what the scheduler hands out (packets, link events) and leaves it to the other handlers. */
    static final class Recorder implements TaskHandler {
        /**
         * Scheduler threads add results while the test thread polls them, so a thread-safe
         * blocking queue is used.
         */
        final BlockingQueue<ChainResult> results = new LinkedBlockingQueue<>();

        @Override
        public Long getKey() {
            // This key is the Recorder's entry in the scheduler's task map, which is keyed by
            // getKey() as the removal in connect shows.
            return 4242L;
        }

        @Override
        public boolean handle(ChainResult result) {
            results.add(result);
            // Returning false leaves the result for the other handlers.
            return false;
        }

        <T> T await(Class<T> type) throws InterruptedException {
            // Waits at most 15 s, and results of other types are discarded along the way, so an
            // earlier result can't be awaited after a later one.
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                // The main looper is idled on each pass so that work posted to the main thread
                // runs and its results reach the queue.
                ShadowLooper.idleMainLooper();
                ChainResult r = results.poll(50, TimeUnit.MILLISECONDS);
                if (type.isInstance(r)) {
                    return type.cast(r);
                }
            }
            throw new AssertionError("no " + type.getSimpleName());
        }
    }

    /**
     * The Recorder is static because the scheduler is shared; each connect re-adds the same key
     * and clears the leftovers.
     */
    private static final Recorder RECORDER = new Recorder();
    private PushServer server;
    private PushController controller;
    private boolean listenerWasSet;

    @Before
    public void connect() throws Exception {
        server = new PushServer();
        SDKUrlConfig.setConnectAddress(server.address());
        AlarmScheduler.getInstance().addTask(RECORDER);
        // The map entry is removed only if it exists, and the flag records whether close must add
        // the handler back.
        listenerWasSet = AlarmScheduler.getInstance().taskMap.remove(PushIntentHandler.getInstance().getKey()) != null;
        // The queue is cleared after registering, so no result from an earlier test can satisfy an
        // await.
        RECORDER.results.clear();
        PushConfig.configured = true;
        PushConfig.authorized = true;
        controller = DeviceInfo.Holder.getInstance().controller;
        // On the first run the controller is started, and the test waits for the DisconnectEvent
        // that follows before resuming the link.
        if (!controller.started) {
            controller.checkState();
            RECORDER.await(DisconnectEvent.class);
        }
        ConnectionManager.getInstance().onResume();
        // Each test starts only once the ConnectEvent shows a live link.
        RECORDER.await(ConnectEvent.class);
    }

    @After
    public void close() throws Exception {
        dropLink(ConnectionManager.getInstance()::onClose);
        server.close();
        SDKUrlConfig.setConnectAddress(null);
        // Only a handler that connect removed is re-added, so the scheduler ends as it was found.
        if (listenerWasSet) {
            AlarmScheduler.getInstance().addTask(PushIntentHandler.getInstance());
        }
    }

    /** Drops the link and waits until its reader and writer have reported their end to the connection's handler. */
    private static void dropLink(Runnable drop) throws Exception {
        ConnectionManager manager = ConnectionManager.getInstance();
        // The reader and writer are captured before the drop, since the drop may replace the
        // manager's fields.
        SocketReader reader = manager.reader;
        SocketWriter writer = manager.writer;
        drop.run();
        RECORDER.await(DisconnectEvent.class);
        // Each side clears its reference once it has reported its end, so the spin ends when both
        // are done.
        while (reader.callback != null || writer.listener != null) {
            Thread.sleep(10);
        }
        CountDownLatch handled = new CountDownLatch(1);
        // A task posted to the same handler runs after the work already queued there, so its
        // countdown marks the handler as settled, with a 5 s limit.
        ConnectionManager.getHandler(manager).post(handled::countDown);
        handled.await(5, TimeUnit.SECONDS);
    }

    private static List<Integer> types(List<PushServer.Frame> frames) {
        List<Integer> out = new ArrayList<>();
        for (PushServer.Frame f : frames) {
            out.add(f.type);
        }
        return out;
    }

    /** Session, login with the session's id, heartbeat: each answered by the server and delivered back; the
     *  heartbeat waits for its reply until the reply is processed. */
    @Test
    public void sessionLoginHeartbeatRoundTrip() throws Exception {
        SessionPacket session = new SessionPacket();
        session.appId = "app";
        // send returns 0 here, and the sequence of the server's session reply becomes the login
        // id.
        assertEquals(0, controller.send("S-app", session, false));
        long id = RECORDER.await(SessionPacket.class).sequence;

        LoginPacket login = new LoginPacket();
        login.id = id;
        controller.send("S-app", login, false);
        assertEquals(1, RECORDER.await(LoginResultPacket.class).result);

        ConnectionManager manager = ConnectionManager.getInstance();
        // A heartbeat sent with true is kept in pending until processTasks is called with its
        // class name.
        controller.send("S-app", new HeartbeatPacket(), true);
        assertNotNull(RECORDER.await(HeartbeatPacket.class));
        assertEquals(1, manager.pending.size());
        manager.processTasks(HeartbeatPacket.class.getName());
        assertEquals(0, manager.pending.size());
        // Frame types 9, 20 and 0 are the session, login and heartbeat in the order they were
        // sent.
        assertEquals(List.of(9, 20, 0), types(server.received));
    }

    private static long heartbeats(PushServer server) {
        // Type 0 frames are the heartbeats, as the round trip above shows.
        return server.received.stream().filter(f -> f.type == 0).count();
    }

    /** A login result 1 puts the client online: the heartbeat task sends at its interval (each reply handed on
     *  schedules the next); a disconnect takes it offline, so no more heartbeats, and with the network seen it
     *  reconnects. */
    @Test
    public void loginStartsHeartbeatsAndDisconnectStopsThem() throws Exception {
        PushConfig.running = false;
        // At an interval of 150 ms, two handed-on replies take at least 300 ms, as asserted below.
        PushConfig.heartbeatInterval = 150L;
        PushIntentHandler.checkTimeout(); // the start's timers
        PushIntentHandler handler = PushIntentHandler.getInstance();
        LoginResultPacket login = new LoginResultPacket();
        login.result = 1;
        handler.onPacket(login);
        long start = System.currentTimeMillis();
        handler.onPacket(RECORDER.await(HeartbeatPacket.class)); // the link hands each reply on
        handler.onPacket(RECORDER.await(HeartbeatPacket.class));
        assertTrue(System.currentTimeMillis() - start >= 300L);
        assertTrue(heartbeats(server) >= 2);

        Context app = RuntimeEnvironment.getApplication();
        // The wrapper maps the empty service name to the connectivity service so the reconnect can
        // see the network; the finally block restores the plain context.
        PushConfig.appContext = new ContextWrapper(app) { // the connectivity service's name is hidden ""
            @Override
            public Object getSystemService(String name) {
                return super.getSystemService(name.isEmpty() ? CONNECTIVITY_SERVICE : name);
            }
        };
        // Connecting is cleared first, so the assertion below shows that the disconnect set it.
        PushController.setConnecting(false);
        try {
            handler.onEvent(new DisconnectEvent());
        } finally {
            PushConfig.appContext = app;
        }
        assertFalse(PushConfig.running);
        assertTrue(PushController.connecting);
        // The first sleep lets any heartbeat already under way land; over the next 600 ms, four
        // intervals, the count must not grow.
        Thread.sleep(300);
        long sent = heartbeats(server);
        Thread.sleep(600);
        assertEquals(sent, heartbeats(server));
    }

    /** Waiting tasks sort by when they are due: enqueue time plus the delay in milliseconds. */
    @Test
    public void pendingTasksSortByDueTime() {
        Task late = new Task(null, 10, null);
        Task soon = new Task(null, 1, null);
        // Only soon gets an explicit enqueue time, while late keeps what its constructor sets, and
        // soon must sort first.
        soon.enqueueTime = 1000L;
        assertTrue(ConnectionManager.getInstance().comparator.compare(soon, late) < 0);
    }

    /** A request whose reply is overdue when replies are next processed drops the link. */
    @Test
    public void unansweredRequestTimesOutAndDropsTheLink() throws Exception {
        // With answering off the heartbeat stays in pending.
        server.answering = false;
        int timeout = ConnectConfig.connectTimeout;
        // The timeout is lowered to 1 so that after the 1200 ms sleep the pending heartbeat is
        // overdue.
        ConnectConfig.connectTimeout = 1;
        try {
            controller.send("S-app", new HeartbeatPacket(), true);
            // The pending check waits until the server has the frame, so it does not race the
            // send.
            while (server.received.isEmpty()) {
                Thread.sleep(20);
            }
            assertEquals(1, ConnectionManager.getInstance().pending.size());
            Thread.sleep(1200);
            // The empty name matches no reply, so this pass only finds the overdue request, which
            // drops the link.
            dropLink(() -> ConnectionManager.getInstance().processTasks(""));
            assertEquals(0, ConnectionManager.getInstance().pending.size());
        } finally {
            // The link is reconnected in finally so that close always has a live link to drop, and
            // the timeout is restored.
            ConnectionManager.getInstance().onResume();
            RECORDER.await(ConnectEvent.class);
            ConnectConfig.connectTimeout = timeout;
        }
    }
}
