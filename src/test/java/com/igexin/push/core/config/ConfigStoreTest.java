package com.igexin.push.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushDatabase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

    @After
    public void tearDown() {
        PushConfig.appId = null;
        PushConfig.cryptKey = null;
        PushConfig.context = null;
        PushConfig.appContext = null;
    }

    /**
     * Opening the push database loads the config store. Its table and column names are hidden (blank), so the
     * stored rows cannot be read: the load falls back to the file store and makes a new session and instance id.
     */
    @Test
    public void startLoadsTheStoreAndMakesMissingIds() {
        PushConfig.context = RuntimeEnvironment.getApplication();
        PushConfig.appContext = PushConfig.context;
        PushConfig.cryptKey = "k";
        PushConfig.sessionId = null;
        PushConfig.instanceId = null;
        PushDatabase database = new PushDatabase(RuntimeEnvironment.getApplication());
        database.addTable(ConfigStore.getInstance());
        database.getWritableDatabase();
        assertNotNull(PushConfig.sessionId);
        assertNotNull(PushConfig.instanceId);
    }

    /** A new session id embeds a long app id and the time, and is cut to 62 characters when 64 or longer. */
    @Test
    public void sessionIdEmbedsTheAppIdAndIsCapped() {
        PushConfig.appId = "app-0123456789";
        ConfigStore.generateSessionId();
        assertTrue(PushConfig.sessionId.startsWith(PushConfig.appId));
        assertTrue(PushConfig.sessionId.length() > PushConfig.appId.length());

        PushConfig.appId = "a123456789012345678901234567890123456789012345678901234567890123456789";
        ConfigStore.generateSessionId();
        assertEquals(62, PushConfig.sessionId.length());

        PushConfig.appId = "short";
        ConfigStore.generateSessionId();
        assertFalse(PushConfig.sessionId.startsWith("short"));
    }

    /** The timed store keeps an entry put with a current time stamp. */
    @Test
    public void timedStoreKeepsAPutEntry() throws Exception {
        TimedJsonStore store = new TimedJsonStore(RuntimeEnvironment.getApplication());
        store.put("k", new JSONObject().put("", String.valueOf(System.currentTimeMillis())));
        assertTrue(store.getAllValid().has("k"));
    }

    /** A setter saves only a changed value; the IDC config time is the one the server-config gate reads. */
    @Test
    public void settersSaveOnlyChangedValues() {
        ConfigStore store = ConfigStore.getInstance();
        store.setQueueSize(7L);
        assertFalse(store.setQueueSize(7L));
        assertTrue(store.setQueueSize(8L));
        assertEquals(8L, PushConfig.queueSize);

        store.setLatestTime(0L);
        assertTrue(store.setLatestTime(1234L));
        assertEquals(1234L, PushConfig.timestamp);
        assertFalse(store.setLatestTime(1234L));
    }
}
