package com.igexin.push.core.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.igexin.push.core.ActionManager;
import com.igexin.push.core.AppContext;
import com.igexin.push.core.DeviceInfo;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.config.TaskRecordStore;
import com.igexin.push.packet.ExtendedMessagePacket;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PushIntentHandlerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushConfig.context = app;
        AppContext.context = app;
        DeviceInfo.getInstance();
    }

    @After
    public void tearDown() {
        PushConfig.running = false;
        PushConfig.appKey = null;
        PushConfig.connected = false;
        PushConfig.context = null;
        TaskRecordStore.getInstance().records.clear();
    }

    private List<Integer> broadcastKinds() {
        List<Integer> kinds = new ArrayList<>();
        for (Intent intent : Shadows.shadowOf(app).getBroadcastIntents()) {
            kinds.add(intent.getIntExtra(ActionManager.KEY_ACTION, -1));
        }
        return kinds;
    }

    /** The start joins the timers PushIntentHandler.checkTimeout schedules (heartbeat, watchdog, polling). */
    @Test
    public void startSchedulesHeartbeatWatchdogAndPolling() {
        PushCore.init(app);
        assertTrue(PushConfig.taskScheduled);
        assertTrue(PushConfig.watchdogScheduled);
        assertTrue(PushConfig.heartbeatScheduled);
        assertTrue(PushConfig.configured);
    }

    /**
     * A type 26 packet goes by its type to ReportCommand and on to the command handlers. The commands' keys and
     * action names are hidden (blank), so a blank-keyed command is taken by each handler that reads strings:
     * bind and unbind tell the app, the result handler stores the binding as the app key.
     */
    @Test
    public void commandPacketIsDispatchedByTypeToTheCommandHandlers() {
        ExtendedMessagePacket packet = new ExtendedMessagePacket();
        packet.payload = "{\"\":\"\"}";
        assertTrue(PushIntentHandler.getInstance().onPacket(packet));
        List<Integer> kinds = broadcastKinds();
        assertTrue(kinds.contains(ActionManager.MSG_BIND));
        assertTrue(kinds.contains(ActionManager.MSG_UNBIND));
        assertEquals("", PushConfig.appKey);
    }

    /** A packet of a type without handler, or none at all, is not taken. */
    @Test
    public void noPacketIsNotHandled() {
        assertFalse(PushIntentHandler.getInstance().onPacket(null));
        assertFalse(PushIntentHandler.getInstance().process("not a packet"));
    }

    /** The enable intent marks the push as turned on by the app and, when connected, reports the state. */
    @Test
    public void enableIntentSetsTheFlagAndReportsWhenRunning() {
        PushConfig.running = true;
        DeviceInfo.setFlag(false);
        PushIntentHandler.handleEnableIntent(new Intent().putExtra("", true));
        assertTrue(DeviceInfo.flag);
        assertTrue(broadcastKinds().contains(ActionManager.MSG_CLIENT_STATE));

        PushIntentHandler.handleStartIntent(new Intent());
        assertFalse(DeviceInfo.flag);
        assertTrue(PushConfig.connected);
    }

    @Test
    public void serviceClassIsTheSdkServiceUnlessTheAppRegisteredOne() {
        assertEquals("com.igexin.sdk.PushService", PushIntentHandler.getServiceClass(app).getName());
        AppContext.NetworkManager.getInstance().serviceClass = String.class;
        try {
            assertEquals(String.class, PushIntentHandler.getServiceClass(app));
        } finally {
            AppContext.NetworkManager.getInstance().serviceClass = null;
        }
    }
}
