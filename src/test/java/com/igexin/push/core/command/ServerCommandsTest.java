package com.igexin.push.core.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connect.XfrController;
import com.igexin.push.connect.model.DelayTask;
import com.igexin.push.core.AppContext;
import com.igexin.push.core.DeviceInfo;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushIntentHandler;
import com.igexin.push.packet.ExtendedMessagePacket;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Server commands (type 26 JSON) through PushIntentHandler -> ReportCommand -> the command handlers. */
@RunWith(RobolectricTestRunner.class)
public class ServerCommandsTest {
    private Application app;
    private HttpServer idcServer;
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PushConfig.context = app;
        AppContext.context = app;
        DeviceInfo.getInstance();
        idcServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        idcServer.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        idcServer.start();
    }

    @After
    public void tearDown() {
        idcServer.stop(0);
        PushConfig.context = null;
        PushConfig.timestamp = 0L;
        SDKUrlConfig.setIdcConfigUrl(null);
        XfrController.getInstance().getChannelInfo().delayTasks.clear();
    }

    private void command(Object json) {
        ExtendedMessagePacket packet = new ExtendedMessagePacket();
        packet.payload = json.toString();
        assertTrue(PushIntentHandler.getInstance().onPacket(packet));
    }

    private String idcUrl() {
        return "http://127.0.0.1:" + idcServer.getAddress().getPort() + "/idc";
    }

    /**
     * Server config (keys hidden, so one blank key carries the list): "task,seconds" entries become delay tasks on the
     * channel, the list is the location, and a new second entry starts the IDC config fetch (SignedHttpTask on the
     * scheduler). Its request method is hidden too, so the fetch fails before reaching the server and the failure
     * time is stamped, which holds the next fetch back for two hours.
     */
    @Test
    public void serverConfigKeepsDelayTasksAndFetchesTheIdcConfig() throws Exception {
        JSONArray list = new JSONArray().put("t1,60").put(idcUrl()).put("t2,x");
        long before = System.currentTimeMillis();
        command(new JSONObject().put("", list));

        List<DelayTask> tasks = XfrController.getInstance().getChannelInfo().delayTasks;
        assertEquals(1, tasks.size());
        assertEquals("t1", tasks.get(0).key);
        assertTrue(tasks.get(0).expireTime >= before + 60000);
        assertEquals(list.toString(), PushConfig.location);
        for (int i = 0; i < 100 && PushConfig.timestamp == 0L; i++) {
            Thread.sleep(50);
        }
        assertTrue(PushConfig.timestamp >= before);
        assertEquals(0, hits.get());
    }

    /** Within two hours of the last failed fetch, and when the list's second entry is the current one, no fetch starts. */
    @Test
    public void idcFetchWaitsAfterAFailureAndSkipsTheCurrentList() throws Exception {
        long stamp = System.currentTimeMillis() - 60000;
        PushConfig.timestamp = stamp;
        command(new JSONObject().put("", new JSONArray().put("a").put(idcUrl())));
        SDKUrlConfig.setIdcConfigUrl(new String[]{"a", idcUrl()});
        PushConfig.timestamp = 0L;
        command(new JSONObject().put("", new JSONArray().put("a").put(idcUrl())));
        Thread.sleep(300);
        assertEquals(0L, PushConfig.timestamp);
    }

    /** A server config without the delay-task list still sets the location (the blank key holds a string). */
    @Test
    public void serverConfigWithoutDelayTasksSetsTheLocation() throws Exception {
        command(new JSONObject().put("", "loc"));
        assertEquals("loc", PushConfig.location);
    }

    /**
     * Feedback command: its action key and the type key are the same hidden blank key, so the action value ("") is
     * never a number: reading the type throws (caught) and nothing is told to the app.
     */
    @Test
    public void feedbackCommandFallsThroughOnTheHiddenKeys() throws Exception {
        command(new JSONObject().put("", ""));
        for (Intent intent : Shadows.shadowOf(app).getBroadcastIntents()) {
            assertEquals(-1, intent.getIntExtra("", -1));
        }
    }
}
