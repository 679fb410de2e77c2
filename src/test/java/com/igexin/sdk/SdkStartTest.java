package com.igexin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.igexin.push.core.DeviceInfo;
import com.igexin.push.core.PushConfig;
import com.igexin.scheduler.AlarmScheduler;
import com.igexin.sdk.main.SdkInitSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    /** The app's start initialises the SDK: the push service starts and runs the core, the scheduler and the controller. */
    @Test
    public void appStartRunsPushServiceAndCore() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        assertTrue(new SdkInitSwitch(app).isSwitchOn());

        PushConfig.appId = null;
        Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);

        assertEquals("placeholder-app-id", PushConfig.appId);
        assertNotNull(DeviceInfo.getInstance().controller);
        assertTrue(AlarmScheduler.getInstance().started);
    }

    /** A click on a shown message comes in through GActivity, which hands its extras to the push service and ends. */
    @Test
    public void gActivityForwardsClickToPushService() {
        Intent click = new Intent().putExtra("", "msg-1");
        GActivity activity = Robolectric.buildActivity(GActivity.class, click).create().get();

        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(PushService.class.getName(), service.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** PushActivity shows the task PendingActivityManager keeps under the intent's id; with none it ends at once. */
    @Test
    public void pushActivityWithoutPendingTaskFinishes() {
        assertTrue(Robolectric.buildActivity(PushActivity.class, new Intent()).create().get().isFinishing());
    }
}
