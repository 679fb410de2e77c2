package com.getui.gtc.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.config.IdManager;
import com.getui.gtc.task.TaskScheduler;
import com.getui.host.GtcServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The controller's start: the id manager, then the module config asked of the config server (stand-in). */
@RunWith(RobolectricTestRunner.class)
public class GtcControllerTest {

    private GtcServer server;

    @Before
    public void setUp() throws Exception {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        server = new GtcServer("app-secret");
        System.setProperty(GtHttpClient.SERVER_PROPERTY, server.url());
        IdManager.cloudKey = server.publicKey();
        IdManager.cloudSecret = "app-secret";
        // the report tasks would repeat every 10 s for the rest of the run and reach other tests' servers: mark
        // the scheduler started (the tasks themselves are tested in ReportTasksTest)
        Field started = TaskScheduler.class.getDeclaredField("started");
        started.setAccessible(true);
        ((AtomicBoolean) started.get(null)).set(true);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(GtHttpClient.SERVER_PROPERTY);
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    static final class Ids extends GtcIdCallback.Stub {
        final List<String> ids = new CopyOnWriteArrayList<>();

        @Override
        public void onSuccess(String cid) {
            ids.add(cid);
        }

        @Override
        public void onFailure(String errorMsg) {
        }
    }

    @Test
    public void startKeepsTheKnownIdAnswersCallersAndAsksForTheModuleConfig() throws Exception {
        IdManager.gtcId = "gtc-known";
        GtcController controller = new GtcController((byte) 0);
        final Ids callback = new Ids();
        assertEquals("gtc-known", controller.requestId(callback));
        // the module name and its config url are hidden "": module "" asked at the gtc.server setting
        waitFor(() -> callback.ids.contains("gtc-known") && server.configRequests.contains(""));
        assertTrue(server.records.isEmpty()); // a known id is not asked again
    }

    @Test
    public void idManagerTakesTheOldDeviceIdAndAsksTheServerForTheId() throws Exception {
        IdManager.gtcId = null;
        IdManager.imei = "imei-kept";
        IdManager.init();
        assertEquals("imei-kept", IdManager.gtcId);
        Ids callback = new Ids();
        IdManager.registerCallback(callback);
        assertEquals("imei-kept", callback.ids.get(0));
        // the id request's method is hidden "": it is built but never sent, and the kept id stays
        Thread.sleep(500);
        assertTrue(server.records.isEmpty());
        assertEquals("imei-kept", IdManager.gtcId);
    }

    @Test
    public void withNoIdKnownTheStartStopsAtTheOldDatabaseWhoseNameIsHidden() {
        IdManager.gtcId = null;
        IdManager.imei = null;
        IdManager.generatedId = null;
        try {
            IdManager.init();
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
            // DbCache: context.getDatabasePath("")
        }
    }
}
