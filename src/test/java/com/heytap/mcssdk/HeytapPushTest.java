/*
 * Exercises the push client's receiving side. A push intent delivered through PushServiceApp must
 * become one notification and one statistics record. Command results must be routed to the
 * registered callbacks by code. Data messages must reach the app while cancels and commands do
 * not, and the start-up default channel is checked. Background work runs on TaskExecutor, so each
 * test drains it, and idles the main looper around the drain where needed, before asserting.
 * Recorder logs every callback as a short string so that the order and arguments of the calls can
 * be compared as one list.
 */
package com.heytap.mcssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.heytap.host.PushServiceApp;
import com.heytap.mcssdk.dispatch.CommandResultHandler;
import com.heytap.mcssdk.dispatch.DataMessageHandler;
import com.heytap.mcssdk.mode.CommandMode;
import com.heytap.mcssdk.utils.ChannelPrefs;
import com.heytap.mcssdk.utils.TaskExecutor;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.DataMessage;
import com.pushsdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeytapPushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Waits until the push client's background work queued so far has run. */
    private static void drain() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        TaskExecutor.execute(latch::countDown);
        // The 5-second timeout turns a stuck executor into a test failure instead of a hang.
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    private static class Recorder implements ICallBackResultService, IDataMessageCallBackService,
            ISetAppNotificationCallBackService, IGetAppNotificationCallBackService {
        /**
         * Synchronized because callbacks may be added from the executor thread while the test
         * thread reads the list.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());

        public void onRegister(int c, String id) { calls.add("register " + c + " " + id); }
        public void onUnRegister(int c) { calls.add("unregister " + c); }
        public void onSetPushTime(int c, String t) { calls.add("time " + c); }
        public void onGetPushStatus(int c, int s) { calls.add("status " + c + " " + s); }
        public void onGetNotificationStatus(int c, int s) { calls.add("nstatus " + c + " " + s); }
        public void onError(int c, String m) { calls.add("error " + c + " " + m); }
        public void processMessage(Context ctx, DataMessage m) { calls.add("message " + m.getMessageType()); }
        public void onSetAppNotificationSwitch(int c) { calls.add("set switch " + c); }
        public void onGetAppNotificationSwitch(int c, int s) { calls.add("get switch " + c + " " + s); }
    }

    /**
     * Builds a command result from its code, sub-code and content, the three values
     * CommandResultHandler routes on.
     */
    private static CommandMode command(int code, int subCode, String content) {
        CommandMode mode = new CommandMode();
        mode.setCode(code);
        mode.setSubCode(subCode);
        mode.setContent(content);
        return mode;
    }

    /** The push service app's intent reaches the receiver; the data message is shown and its arrival reported. */
    @Test
    public void pushIntentIsParsedShownAndReported() throws Exception {
        PushServiceApp host = new PushServiceApp(app);
        // the extras' names are hidden (blank), so every field reads the one blank-named extra
        host.deliver(app, Collections.singletonMap("", "4103"));
        // Idling the main looper before and after the drain lets work posted to the main thread on
        // either side of the executor step finish before notifications are counted.
        shadowOf(Looper.getMainLooper()).idle();
        drain();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        // The one extra value 4103 shows up as the notification id, its title and, below, the
        // statistics taskId.
        assertEquals("4103", shadowOf(nm).getNotification(4103).extras.getString("android.title"));
        assertNotNull(nm.getNotificationChannel(shadowOf(nm).getNotification(4103).getChannelId()));
        assertEquals(1, host.statistics.size());
        assertEquals("4103", host.statistics.get(0).getString("taskId"));
    }

    /** Command results are routed to the app's callbacks by their code. */
    @Test
    public void commandResultsAreRoutedByCode() throws Exception {
        Recorder rec = new Recorder();
        // Registers the callbacks before any result arrives. Recorder fills all four callback
        // roles.
        PushService.getInstance().start(app, rec, rec, rec, rec);
        CommandResultHandler handler = new CommandResultHandler();
        // 12289 with sub-code 1 is recorded as "register 1 nope": a failed registration is still
        // passed on with its sub-code and content.
        handler.onMessage(app, command(12289, 1, "nope"), rec);
        handler.onMessage(app, command(12289, 0, "reg-1"), rec);
        handler.onMessage(app, command(12290, 0, ""), rec);
        // 12306 with non-numeric content "x" is expected as "status 0 -1", so the status reaches
        // the callback as -1.
        handler.onMessage(app, command(12306, 0, "x"), rec);
        handler.onMessage(app, command(12287, 5, "bad"), rec);
        handler.onMessage(app, command(12317, 0, ""), rec);
        handler.onMessage(app, command(12318, 0, "1"), rec);
        // Code 4 matches no route, so no callback is recorded for it.
        handler.onMessage(app, command(4, 0, ""), rec);
        drain();
        // The register id ends as reg-1, the content of the sub-code 0 registration.
        assertEquals("reg-1", PushService.getInstance().getRegisterID());
        assertEquals(List.of("register 1 nope", "register 0 reg-1", "unregister 0", "status 0 -1", "error 5 bad",
                "set switch 0", "get switch 0 1"), rec.calls);
    }

    /** 4098/4108 messages reach the app as data messages; a cancel command does not. */
    @Test
    public void dataMessagesOfEveryTypeReachTheApp() throws Exception {
        Recorder rec = new Recorder();
        DataMessageHandler handler = new DataMessageHandler();
        // Types 4098 and 4108 each reach processMessage once. The cancel with msgCommand 1 and the
        // CommandMode object added after it record nothing.
        for (int type : new int[]{4098, 4108}) {
            DataMessage m = new DataMessage();
            m.setMessageType(type);
            handler.onMessage(app, m, rec);
        }
        DataMessage cancel = new DataMessage();
        cancel.setMsgCommand(1);
        handler.onMessage(app, cancel, rec);
        handler.onMessage(app, command(12289, 0, ""), rec);
        drain();
        assertEquals(List.of("message 4098", "message 4108"), rec.calls);
    }

    /** The start asks for the default channel; its service name is hidden, so none is made and the flag stays off. */
    @Test
    public void defaultChannelAtStartFallsThroughOnHiddenServiceName() throws Exception {
        // Lets the start-up work queued on TaskExecutor finish before the channel state is read.
        drain();
        // The channel name resource resolves, so the missing channel is not caused by the string.
        assertEquals("System Default Channel", app.getString(R.string.system_default_channel));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(nm.getNotificationChannels().isEmpty());
        assertFalse(ChannelPrefs.getInstance().isDefaultChannelCreated());
        // getSystemService with an empty name returns null, which is the point where channel
        // creation falls through.
        assertNull(app.getSystemService(""));
    }
}
