/*
 * Feeds server packets to PushIntentHandler.process and checks the PushConfig fields and
 * StatusManager state that each packet changes. setUp starts every test offline and not running,
 * with no session request pending. tearDown clears the fields the packets set.
 */
package com.igexin.push.core.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.push.core.AppContext;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.StatusManager;
import com.igexin.push.core.dispatch.PushIntentHandler;
import com.igexin.push.packet.SessionPacket;
import com.igexin.push.packet.StatusPacket;
import com.igexin.push.protocol.packet.ConnectResultPacket;
import com.igexin.push.protocol.packet.HeartbeatPacket;
import com.igexin.push.protocol.packet.LoginResultPacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The packet actions PushIntentHandler runs, by packet type, for the server's answers. */
@RunWith(RobolectricTestRunner.class)
public class PacketActionsTest {
    private final PushIntentHandler dispatch = PushIntentHandler.getInstance();

    @Before
    public void setUp() {
        PushConfig.context = RuntimeEnvironment.getApplication();
        PushConfig.appContext = PushConfig.context;
        AppContext.context = PushConfig.context;
        PushConfig.appId = "app-1";
        // Zero means no session request is pending. A connect answer sets it to a time, and the
        // session answer clears it again.
        PushConfig.sessionRequestTime = 0L;
        PushConfig.running = false;
        // Starting offline lets the online checks show that the packet itself changed the status.
        StatusManager.getInstance().setStatus(StatusManager.Status.OFFLINE);
    }

    @After
    public void tearDown() {
        PushConfig.appId = null;
        PushConfig.running = false;
        PushConfig.sessionRequestTime = 0L;
    }

    /** Only an accepted connect (result 0) asks for a session; the session answer ends the request (and logs in). */
    @Test
    public void connectResultAsksForSessionAndSessionAnswerEndsIt() {
        ConnectResultPacket refused = new ConnectResultPacket();
        // Result 1 is a refusal, so no session request time is recorded.
        refused.result = 1;
        dispatch.process(refused);
        assertEquals(0L, PushConfig.sessionRequestTime);

        // A fresh packet stands for the accepted result 0 and records the request time.
        dispatch.process(new ConnectResultPacket());
        assertTrue(PushConfig.sessionRequestTime > 0L);

        String clientId = PushConfig.clientId;
        SessionPacket same = new SessionPacket();
        // The answer carries the current sequence. It clears the request, but the client id stays
        // as it was rather than taking "other".
        same.sequence = PushConfig.sequence;
        same.clientId = "other";
        same.token = "t";
        dispatch.process(same);
        assertEquals(0L, PushConfig.sessionRequestTime);
        assertEquals(clientId, PushConfig.clientId);
    }

    /** Only a login result of 1 logs in. */
    @Test
    public void loginResult() {
        LoginResultPacket result = new LoginResultPacket();
        // Result 0 leaves running false; only 1 sets it.
        result.result = 0;
        dispatch.process(result);
        assertFalse(PushConfig.running);
        result.result = 1;
        dispatch.process(result);
        assertTrue(PushConfig.running);
    }

    /** A heartbeat answer and a status ack (StartupTask) put the link online; the ack's server time is kept. */
    @Test
    public void heartbeatAndStatusAckPutTheLinkOnline() {
        // Zeroing the last heartbeat time makes the later check for a positive value prove that
        // this answer stamped it.
        PushConfig.lastHeartbeat = 0L;
        dispatch.process(new HeartbeatPacket());
        assertEquals(StatusManager.Status.ONLINE, StatusManager.getInstance().getStatus());
        assertTrue(PushConfig.lastHeartbeat > 0L);

        // Back offline, so only the ack can bring the link online again.
        StatusManager.getInstance().setStatus(StatusManager.Status.OFFLINE);
        StatusPacket ack = new StatusPacket();
        ack.isAck = true;
        // The ack's timestamp must come back unchanged as PushConfig.serverTime.
        ack.timestamp = 1234L;
        dispatch.process(ack);
        assertEquals(1234L, PushConfig.serverTime);
        assertEquals(StatusManager.Status.ONLINE, StatusManager.getInstance().getStatus());
    }
}
