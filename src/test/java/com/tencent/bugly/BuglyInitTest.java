/*
 * Checks the crash-report SDK's startup sequence against a local CrashReportServer, whose URL is
 * passed in through the T.URL_PROPERTY system property. Each test starts from a reset state. setUp
 * clears b's static initialized flag by reflection, empties b.b and passes an empty set to
 * H.a(app).a. tearDown clears the property, stops the server and empties b.b again. Module
 * subclasses record their ids in started when init runs, and Strategy fixes the channel to "ch-1"
 * with a chosen replace flag.
 */
package com.tencent.bugly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.tencent.bugly.crashreport.common.info.a;
import com.tencent.bugly.host.CrashReportServer;
import com.tencent.bugly.proguard.H;
import com.tencent.bugly.proguard.J;
import com.tencent.bugly.proguard.T;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuglyInitTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CrashReportServer server;
    private final List<Integer> started = new ArrayList<>();

    /**
     * Sets the id field inherited from com.tencent.bugly.a and appends it to started on init, so
     * the tests can see which modules started and in what order.
     */
    private class Module extends com.tencent.bugly.a {
        Module(int id) {
            this.id = id;
        }

        @Override
        public void init(Context context, boolean debug, BuglyStrategy strategy) {
            started.add(id);
        }
    }

    private static class Strategy extends BuglyStrategy {
        /**
         * Returned from isReplaceOldChannel, so each test chooses whether the fixed channel should
         * replace a stored one.
         */
        final boolean replace;

        Strategy(boolean replace) {
            this.replace = replace;
        }

        @Override
        public boolean isReplaceOldChannel() {
            return replace;
        }

        @Override
        public String getAppChannel() {
            return "ch-1";
        }
    }

    private static void allowInitAgain() throws Exception {
        // The field is static, so it keeps its value across tests unless it is reset here.
        Field f = b.class.getDeclaredField("initialized");
        f.setAccessible(true);
        f.setBoolean(null, false);
    }

    @Before
    public void setUp() throws Exception {
        server = new CrashReportServer();
        System.setProperty(T.URL_PROPERTY, server.url());
        allowInitAgain();
        b.b.clear();
        H.a(app).a(Set.of());
    }

    @After
    public void tearDown() {
        System.clearProperty(T.URL_PROPERTY);
        server.stop();
        b.b.clear();
    }

    /** An init starts enabled modules, stores the channel and asks for the strategy. */
    @Test
    public void initStartsModulesStoresChannelAndQueriesStrategy() throws Exception {
        b.a(new Module(7));
        b.a(new Module(8));
        // The server will answer that module 7 is disabled for app-1; the test later expects
        // H.a(app).a(7) to turn false while 8 stays true.
        server.disabledModules.put("app-1", Set.of(7));
        b.a(app, "app-1", false, new Strategy(true));
        // Both modules have started by the time the init call returns, in the order they were
        // added.
        assertEquals(List.of(7, 8), started);
        // The channel bytes are expected under key 556 right after init, before the main looper
        // has run.
        assertArrayEquals("ch-1".getBytes(), J.a(app, null).a(556, null, true).get(""));
        shadowOf(Looper.getMainLooper()).idle();
        // Polls for up to 100 × 50 ms = 5 s until the server's answer has been applied to module
        // 7.
        for (int i = 0; i < 100 && H.a(app).a(7); i++) {
            Thread.sleep(50);
        }
        assertEquals("app-1", server.queries.get(0).getString("appId"));
        assertEquals("ch-1", server.queries.get(0).getString("channel"));
        assertFalse(H.a(app).a(7));
        assertTrue(H.a(app).a(8));
        // once initialised, a second init does nothing
        b.a(new Module(9));
        // With initialized still set, this second init must neither start module 9 nor change
        // started.
        b.a(app, "app-1", false, null);
        assertEquals(List.of(7, 8), started);
    }

    /** Without replacing, the stored channel is restored; a marked remote id list stops the init. */
    @Test
    public void storedChannelRestoredAndMarkedAppStops() throws Exception {
        // Stores "old" beforehand under key 556, the same key the first test reads the channel
        // from.
        J.a(app, null).a(556, "", "old".getBytes(), null, false);
        a info = a.a(app);
        b.a(app, "app-1", false, new Strategy(false));
        // Strategy(false) keeps the stored value, so info.I holds "old" rather than "ch-1".
        assertEquals("old", info.I);
        allowInitAgain();
        info.P = List.of("");
        b.a(app);
        assertFalse(b.a_4);
        // b.a_4 is static, so it is set back to true to keep this test's value from reaching other
        // tests.
        b.a_4 = true;
    }
}
