/*
 * Robolectric tests of the app's start. Each test builds the launcher activity or uses the
 * application and checks a result: which plug-ins its engine holds, the settings plug-in's answer
 * and the activity it starts, and how push commands reach the logged callbacks. The push test
 * swaps executors for inline ones and sets a system property, which it clears in a finally block
 * so later tests see the usual setting.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.vivo.push.PushManager2;
import com.vivo.push.TaskExecutor;
import com.vivo.push.command.MessageCommand;
import com.vivo.push.command.NotificationItemCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.pushhost.PushServiceHost;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.FlutterAppSettingsPlugin;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The program's start: the Application, then the launcher activity whose engine attaches every plug-in. */
    @Test
    public void launcherStartsWithEveryPluginAttached() {
        // setup drives the activity through create, start and resume, so its engine and plug-ins
        // exist before the checks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine engine = activity.getFlutterEngine();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Launcher activity: " + activity.getClass().getName());
        // Prints the application, the activity and each attached plug-in class, which shows what
        // the start produced when an assertion fails.
        for (FlutterPlugin plugin : engine.getAll()) {
            System.out.println("  plug-in attached: " + plugin.getClass().getName());
        }
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        // The count is exact, so adding or removing a plug-in registration changes this number.
        assertEquals(49, engine.getAll().size());
        assertTrue(engine.getPlugins().has(FlutterAppSettingsPlugin.class));
    }

    /** The settings plug-in answers through its channel by opening the app's details. */
    @Test
    public void settingsPluginOpensAppDetails() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-slot array lets the anonymous callback record whichever outcome arrives.
        final Object[] answer = new Object[1];
        boolean delivered = activity.getFlutterEngine().getDartExecutor().send("",
                new MethodCall("", Collections.singletonMap("", "some.pkg")), new MethodChannel.Result() {
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    public void error(String code, String message, Object details) {
                        answer[0] = code;
                    }

                    public void notImplemented() {
                        answer[0] = "notImplemented";
                    }
                });
        // delivered tells only that the call was handed on; the answer slot tells how it was
        // answered.
        assertTrue(delivered);
        // The plug-in is expected to reply success with true, not an error code or notImplemented.
        assertEquals(true, answer[0]);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The next started activity's intent data must be the package name passed in the call.
        assertEquals("some.pkg", started.getData().toString());
    }

    /** The start hands its callbacks to the vivo client: a notification is shown, acknowledged and heard; a pass-through is heard. */
    @Test
    public void vivoMessagesReachTheStartsCallbacks() {
        Context app = RuntimeEnvironment.getApplication();
        // Both swaps run work inline on the calling thread, so the sends below finish before the
        // assertions.
        TaskExecutor.background = Runnable::run;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Turns the signature check off for this test; the finally block clears it even when a
        // send throws.
        System.setProperty(PushManager2.PROP_SIGNATURE_CHECK, "false");
        PackageInfo info = new PackageInfo();
        info.packageName = PushServiceHost.PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.enabled = true;
        // Registers an enabled package under the host's name so the package manager reports the
        // push service as installed.
        shadowOf(app.getPackageManager()).installPackage(info);
        PushServiceHost host = PushServiceHost.start(app);
        NotificationItemCommand notification = new NotificationItemCommand();
        notification.notificationItem = new InsideNotificationItem();
        notification.notificationItem.setTitle("Flash sale");
        MessageCommand passThrough = new MessageCommand();
        passThrough.message = new UnvarnishedMessage();
        passThrough.message.setMessage("wake-up");
        try {
            host.send(app, notification);
            host.send(app, passThrough);
            // Runs the work posted to the main looper, where the callbacks are delivered, before
            // the checks below.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty(PushManager2.PROP_SIGNATURE_CHECK);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification must carry the title set on the notification command.
        assertEquals("Flash sale", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));
        // Both sends are expected to be answered with the same recorded code, one entry per
        // command.
        assertEquals(Arrays.asList(2013, 2013), host.receivedCodes());
        List<String> heard = new ArrayList<>();
        // Log messages under the PushCallbacks tag come back in the order they were logged, so the
        // list below also checks callback order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PushCallbacks")) {
            heard.add(item.msg);
        }
        // the blank packer keys lose the message ids (-1)
        assertEquals(Arrays.asList("notification arrived -1 Flash sale", "allow net", "pass-through -1 wake-up"), heard);
    }
}
