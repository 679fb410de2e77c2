/*
 * Starts the app's startup, lifecycle, audio-channel, encrypted-store and trust-store code inside
 * Robolectric, the way the running program reaches it. The static ORDER list is shared by the
 * First and Second initializers, which record each creation in it, so the dependency test clears
 * it before discovery and then reads both the order and the count. CycleA and CycleB name each
 * other as dependencies to drive the cycle check. The other tests build MainActivity or use the
 * Application's preferences, and assert on what the helpers return.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.startup.StartupException;

import app.main.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The unnamed/ jobs as the program starts them: startup provider, lifecycle monitor, audio player handler. */
@RunWith(RobolectricTestRunner.class)
public class UnnamedJobsTest {
    /**
     * Static, so it outlives single tests; only First and Second append to it, and only the
     * dependency test clears it before reading it.
     */
    static final List<String> ORDER = new ArrayList<>();

    public static class First implements Initializer<String> {
        public String create(Context context) {
            ORDER.add("first");
            return "first";
        }

        public List<Class<? extends Initializer<?>>> dependencies() {
            return Collections.emptyList();
        }
    }

    public static class Second implements Initializer<String> {
        public String create(Context context) {
            ORDER.add("second");
            return "second";
        }

        public List<Class<? extends Initializer<?>>> dependencies() {
            // Second depends on First, so creating Second must create First before it.
            return Collections.<Class<? extends Initializer<?>>>singletonList(First.class);
        }
    }

    /**
     * CycleA and CycleB list each other as their only dependency, so resolving either one leads
     * back to itself.
     */
    public static class CycleA implements Initializer<Object> {
        public Object create(Context context) {
            return this;
        }

        public List<Class<? extends Initializer<?>>> dependencies() {
            return Collections.<Class<? extends Initializer<?>>>singletonList(CycleB.class);
        }
    }

    public static class CycleB implements Initializer<Object> {
        public Object create(Context context) {
            return this;
        }

        public List<Class<? extends Initializer<?>>> dependencies() {
            return Collections.<Class<? extends Initializer<?>>>singletonList(CycleA.class);
        }
    }

    /** The manifest's InitializationProvider runs AppInitializer; discovery follows the meta-data. */
    @Test
    public void startupProviderRunsInitializersInDependencyOrder() {
        Application app = RuntimeEnvironment.getApplication();
        // Creating the provider runs AppInitializer, which sets its static instance.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class); // the phone creates it at start
        assertNotNull("provider ran", AppInitializer.instance);
        AppInitializer initializer = AppInitializer.getInstance(app);
        // Cleared after the provider has run, so only the discovery below is recorded.
        ORDER.clear();
        Bundle meta = new Bundle();
        // Only Second carries the "androidx.startup" value; First, under another value, is still
        // created because Second lists it as a dependency.
        meta.putString(Second.class.getName(), "androidx.startup");
        meta.putString(First.class.getName(), "other");
        initializer.discoverFromMetadata(meta);
        assertTrue(initializer.isDiscovered(Second.class));
        assertEquals(Arrays.asList("first", "second"), ORDER);
        assertEquals("second", initializer.get(Second.class));
        assertEquals(2, ORDER.size()); // cached, not created again
    }

    @Test
    public void startupCycleIsAnError() {
        try {
            // getOrCreate on CycleA reaches CycleB and then CycleA again.
            AppInitializer.getInstance(RuntimeEnvironment.getApplication()).getOrCreate(CycleA.class);
            fail();
        } catch (StartupException e) {
            // The StartupException can wrap further exceptions; following getCause to the end
            // finds the IllegalStateException raised for the cycle.
            Throwable root = e;
            while (root.getCause() != null) {
                root = root.getCause();
            }
            assertTrue(root instanceof IllegalStateException);
        }
    }

    /** The Application registers the lifecycle monitor. */
    @Test
    public void applicationRegistersLifecycleMonitor() throws Exception {
        // Application has no public getter for its registered callbacks, so the private list is
        // read by reflection.
        Field f = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        f.setAccessible(true);
        boolean found = false;
        for (Object cb : (List<?>) f.get(RuntimeEnvironment.getApplication())) {
            // The |= keeps found true once any single callback matches.
            found |= cb instanceof ActivityLifecycleMonitor;
        }
        assertTrue(found);
        // Building and destroying an activity sends the full lifecycle, from create to destroy,
        // through the registered callbacks.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
    }

    /** The just_audio plug-in's handler listens on its channel; the hidden method names let every call fall through. */
    @Test
    public void audioPlayerHandlerAnswersOnItsChannel() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array lets the anonymous Result store the reply where the test can read
        // it.
        final Object[] answer = new Object[1];
        // The message goes through the engine's Dart executor to the handler registered for
        // zh0.CHANNEL; answer is checked right after send returns, so the reply arrives
        // synchronously here.
        boolean delivered = activity.getFlutterEngine().getDartExecutor().send(zh0.CHANNEL,
                new MethodCall("init", Collections.singletonMap("", "p1")), new MethodChannel.Result() {
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    public void error(String code, String message, Object details) {
                        answer[0] = "error";
                    }

                    public void notImplemented() {
                        answer[0] = "notImplemented";
                    }
                });
        assertTrue(delivered);
        // The "init" call ends in notImplemented, not in success or error.
        assertEquals("notImplemented", answer[0]);
    }

    /** With no key parts stored, the store hands back the plain stored value. */
    @Test
    public void encryptedStoreWithoutKeyReadsPlainValues() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, unlike apply, so the value is already stored when the store
        // opens the same "store" file.
        app.getSharedPreferences("store", Context.MODE_PRIVATE).edit().putString("k", "v").commit();
        EncryptedStringStore store = new EncryptedStringStore(app, "store");
        // A stored key returns its plain value "v", and a missing key returns the default "d".
        assertEquals("v", store.getString("k", "d"));
        assertEquals("d", store.getString("missing", "d"));
    }

    /** No updated store in the files dir and the bundled asset's name is hidden: the load fails. */
    @Test
    public void trustStoreWithoutStoreFails() {
        try {
            TrustStoreLoader.load(RuntimeEnvironment.getApplication());
            fail();
        } catch (Exception expected) {
            // load throws before the static instance is assigned, so it stays null.
            assertNull(TrustStoreLoader.instance);
        }
    }
}
