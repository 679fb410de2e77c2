package com.igexin.push.core.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.b.a.b.a.connection.ConnectionManager;
import com.igexin.host.PushServer;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.control.PushController;
import com.igexin.push.core.DeviceInfo;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.StatusManager;
import com.igexin.push.core.dispatch.PushIntentHandler;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.protocol.packet.ConnectResultPacket;
import com.igexin.push.protocol.packet.HeartbeatPacket;
import com.igexin.push.protocol.packet.LoginResultPacket;

import com.igexin.sdk.main.FeedbackImpl;

import java.util.concurrent.Callable;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The packet actions PushIntentHandler runs for the server's answers: connect result, session, login, heartbeat. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PacketActionsTest {

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** A refused connect asks nothing; an accepted one asks for a session, whose answer leads to the login; a
     *  heartbeat answer puts the status online; a feedback report is acked by a status packet. */
    @Test
    public void connectSessionLoginHeartbeat() throws Exception {
        try (PushServer server = new PushServer()) {
            SDKUrlConfig.setConnectAddress(server.address());
            PushConfig.appId = "app-1";
            PushCore.init(RuntimeEnvironment.getApplication());
            PushController controller = DeviceInfo.getInstance().controller;
            controller.checkState();
            ConnectionManager.getInstance().onResume();
            await(PushController::isConnected);

            ConnectResultPacket refused = new ConnectResultPacket();
            refused.result = 1;
            PushIntentHandler.getInstance().process(refused);
            assertEquals(0L, PushConfig.sessionRequestTime);

            ConnectResultPacket accepted = new ConnectResultPacket();
            PushIntentHandler.getInstance().process(accepted);
            await(() -> server.received.size() >= 2);
            assertEquals(9, server.received.get(0).type);
            assertEquals(20, server.received.get(1).type);
            // the answer's client id and token are read with a hidden charset (""): they stay empty, so only the
            // session number is kept (as the user id) and the login goes out with the old number
            assertEquals(1000L, PushConfig.userId);
            assertEquals(0L, java.nio.ByteBuffer.wrap(server.received.get(1).data).getLong());
            assertEquals(0L, PushConfig.sessionRequestTime);

            StatusManager.getInstance().setStatus(StatusManager.Status.OFFLINE);
            controller.send("hb", new HeartbeatPacket(), false);
            await(() -> StatusManager.getInstance().getStatus() == StatusManager.Status.ONLINE);
            // a message's feedback goes out as a report; the server's status ack (5) is taken by StartupTask
            PushTaskBean bean = new PushTaskBean();
            bean.setTaskId("task-9");
            PushConfig.serverTime = 0L;
            StatusManager.getInstance().setStatus(StatusManager.Status.OFFLINE);
            FeedbackImpl.getInstance().feedbackMessageAction(bean, "30011", "ok");
            await(() -> PushConfig.serverTime > 0L);
            PushServer.Frame report = server.received.get(server.received.size() - 1);
            assertEquals(25, report.type);
            assertEquals(StatusManager.Status.ONLINE, StatusManager.getInstance().getStatus());

            ConnectionManager.getInstance().onClose();
            await(() -> !PushController.isConnected());
        } finally {
            SDKUrlConfig.setConnectAddress(null);
            PushConfig.appId = null;
        }
    }

    /** Only a login result of 1 logs in. */
    @Test
    public void loginResult() {
        PushConfig.loggedIn = false;
        LoginResultPacket result = new LoginResultPacket();
        result.result = 0;
        new LoginAction().process(result);
        assertFalse(PushConfig.loggedIn);
        result.result = 1;
        new LoginAction().process(result);
        assertTrue(PushConfig.loggedIn);
    }
}
