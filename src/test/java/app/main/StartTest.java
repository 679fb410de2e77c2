package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.FlutterAppSettingsPlugin;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The program's start: the Application, then the launcher activity whose engine attaches every plug-in. */
    @Test
    public void launcherStartsWithEveryPluginAttached() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine engine = activity.getFlutterEngine();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Launcher activity: " + activity.getClass().getName());
        for (FlutterPlugin plugin : engine.getAll()) {
            System.out.println("  plug-in attached: " + plugin.getClass().getName());
        }
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertEquals(49, engine.getAll().size());
        assertTrue(engine.getPlugins().has(FlutterAppSettingsPlugin.class));
    }

    /** The settings plug-in answers through its channel by opening the app's details. */
    @Test
    public void settingsPluginOpensAppDetails() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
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
        assertTrue(delivered);
        assertEquals(true, answer[0]);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("some.pkg", started.getData().toString());
    }
}
