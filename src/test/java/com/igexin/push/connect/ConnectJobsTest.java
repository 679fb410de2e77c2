package com.igexin.push.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.igexin.push.config.ConnectConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.scheduler.AlarmScheduler;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectJobsTest {
    private ServerSocket live;
    private int deadPort;

    @Before
    public void setUp() throws Exception {
        PushConfig.context = PushConfig.appContext = RuntimeEnvironment.getApplication();
        live = new ServerSocket(0, 10, java.net.InetAddress.getByName("127.0.0.1"));
        ServerSocket closed = new ServerSocket(0);
        deadPort = closed.getLocalPort();
        closed.close();
        System.setProperty(SDKUrlConfig.PUSH_SERVERS,
                "tcp://127.0.0.1:" + deadPort + ",tcp://127.0.0.1:" + live.getLocalPort());
    }

    @After
    public void tearDown() throws Exception {
        live.close();
        PrimaryTransferManager.getInstance().release();
        SecondaryTransferManager.getInstance().release();
        ConnectConfig.primaryChannel = true;
        System.clearProperty(SDKUrlConfig.PUSH_SERVERS);
        SDKUrlConfig.setConnectAddress(null);
    }

    /** Both servers are probed; the reachable one is measured and becomes the address the next connection uses. */
    @Test
    public void probesPickTheReachableServer() throws Exception {
        TransferManager manager = XfrController.getInstance().getActiveChannel();
        assertTrue(manager instanceof PrimaryTransferManager);
        assertEquals(2, manager.endpoints.size());

        manager.startAll();
        for (ConnectTask task : manager.endpoints.values()) {
            task.future.get(5, TimeUnit.SECONDS);
        }
        AddressEntry good = manager.findEndpoint("tcp://127.0.0.1:" + live.getLocalPort()).address;
        AddressEntry bad = manager.findEndpoint("tcp://127.0.0.1:" + deadPort).address;
        assertTrue(good.getLatency() < Integer.MAX_VALUE);
        assertEquals(Integer.MAX_VALUE, bad.getLatency());

        XfrState state = XfrController.getInstance().getChannelInfo();
        assertSame(good, state.list.get(0));
        state.close();
        // the probed host string is built with hidden (blank) scheme and separator: ip and port run together
        assertEquals("127.0.0.1" + live.getLocalPort(), SDKUrlConfig.getConnectAddress());

        ConnectConfig.primaryChannel = false;
        assertTrue(XfrController.getInstance().getActiveChannel() instanceof SecondaryTransferManager);
    }

    /** The address list walks on after a failed attempt, stays after a login, and ending a live link picks nothing. */
    @Test
    public void attemptRules() {
        XfrState state = new XfrState();
        AddressEntry a = new AddressEntry("tcp://127.0.0.1:1", 1);
        AddressEntry b = new AddressEntry("tcp://127.0.0.1:2", 2);
        state.applyList(Arrays.asList(a, b));
        state.close();
        assertEquals("tcp://127.0.0.1:1", SDKUrlConfig.getConnectAddress());
        state.close();
        assertEquals("tcp://127.0.0.1:2", SDKUrlConfig.getConnectAddress());
        state.markConnected();
        state.reset();
        state.close();
        assertEquals(XfrState.Mode.STANDBY, state.mode);
        state.close();
        assertEquals("tcp://127.0.0.1:2", SDKUrlConfig.getConnectAddress());
        assertEquals(1, state.count);
        state.applyList(null);
        assertTrue(state.list.isEmpty());
    }

    /** A probed host is used while fresh and not failed; else the configured address, counting retries. */
    @Test
    public void addressEntryRules() {
        String address = "tcp://127.0.0.1:9";
        AddressEntry entry = new AddressEntry(address, 9);
        assertEquals(address, entry.resolve(false));
        entry.update("h9", 5, System.currentTimeMillis());
        assertEquals("h9", entry.resolve(true));
        assertEquals(address, entry.resolve(false));
        entry.update("h9", 5, System.currentTimeMillis() - ConnectConfig.addressTimeout - 1);
        assertEquals(address, entry.resolve(true));
        assertFalse(entry.isUsable());
        assertTrue(entry.isUsable());
    }

    /** Started with 2+ servers, the address check runs on the scheduler and sets its next run checkInterval on. */
    @Test
    public void heartbeatSchedule() throws Exception {
        Heartbeat heartbeat = Heartbeat.getInstance();
        long before = System.currentTimeMillis();
        XfrController.start();
        long end = before + 5000;
        while ((heartbeat.deadline < before + ConnectConfig.checkInterval
                || !AlarmScheduler.getInstance().queue.contains(heartbeat)) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(heartbeat.deadline >= before + ConnectConfig.checkInterval);
        assertTrue(AlarmScheduler.getInstance().queue.contains(heartbeat));
        // the network check reads a hidden (blank) service name: no network, so no probe starts
        assertFalse(PushConfig.networkAvailable);
        heartbeat.disable();
        assertFalse(heartbeat.repeatable);
        assertTrue(heartbeat.stopped);
    }

}
