package com.getui.gtc.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.config.IdManager;
import com.getui.gtc.storage2.ConfigHub;
import com.getui.host.GtcServer;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The report tasks, sent through the report sender to the report server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportTasksTest {

    private GtcServer server;

    @Before
    public void setUp() throws Exception {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        server = new GtcServer("app-secret");
        System.setProperty(GtHttpClient.SERVER_PROPERTY, server.url());
        IdManager.cloudKey = server.publicKey();
        IdManager.cloudSecret = "app-secret";
        IdManager.gtcId = "gtc-1";
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(GtHttpClient.SERVER_PROPERTY);
    }

    @Test
    public void appInfoReportStopsAtItsHiddenSeparatorBeforeSending() {
        try {
            new AppInfoReportTask().run();
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
            // the extra info is "" and ends with the hidden separator "": it is cut to length -1
        }
        assertEquals(1, server.configRequests.size()); // its switch was asked for first
        assertTrue(server.records.isEmpty());
        assertEquals(0L, ConfigHub.DataManager.getInstance().store.lastAppInfoTime);
    }

    @Test
    public void statusReportIsOffWhenTheServerConfigSaysSoAndSendsNothingItCouldNotKeep() {
        // the enable and interval keys are both hidden "": any value there is read as the switch
        server.putConfig("", Collections.singletonMap("", "false"));
        new StatusReportTask().run();
        assertTrue(server.records.isEmpty());
        assertEquals(1, server.configRequests.size());

        // enabled (no config): the new record can't be kept (hidden db name), so there is nothing to upload
        server.putConfig("", Collections.<String, String>emptyMap());
        new StatusReportTask().run();
        assertTrue(server.records.isEmpty());
        assertEquals(null, ConfigHub.DataManager.getInstance().store.records);
    }
}
