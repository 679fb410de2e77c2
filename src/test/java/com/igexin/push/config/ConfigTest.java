/*
 * Checks how server config reaches the static fields of SdkConfig, ConnectConfig and PushSettings.
 * Config is saved and reloaded through ConfigManager and ConfigLoader, and parsed key by key by
 * ConfigParser. The test also covers how SDKUrlConfig turns the push-server property into
 * addresses. restore resets each touched field and property after every test.
 */
package com.igexin.push.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.igexin.push.core.PushConfig;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @After
    public void restore() {
        SdkConfig.quietStartHour = 0;
        SdkConfig.quietDuration = 0;
        SdkConfig.expireTime = Long.MAX_VALUE;
        PushSettings.configSyncValue = 0;
        ConnectConfig.primaryChannel = true;
        // Clearing the channel's pick leaves getConnectAddress null until the server property is
        // set, as the third test checks.
        SDKUrlConfig.setConnectAddress(null);
        System.clearProperty(SDKUrlConfig.PUSH_SERVERS);
        PushConfig.context = null;
    }

    /** The server's config is kept and applied again at the next start, with the values the app set. */
    @Test
    public void savedConfigIsAppliedAtNextStart() {
        PushConfig.context = RuntimeEnvironment.getApplication();
        ConfigManager.getInstance().saveConfig("{\"quietStartHour\":22,\"quietDuration\":8,\"expireTime\":5}");
        // The sync value is saved as 3 and then zeroed, so seeing 3 after load proves that the
        // loader restored it.
        PushSettings.configSyncValue = 3;
        ConfigLoader.getInstance().saveSilentValue();
        PushSettings.configSyncValue = 0;

        ConfigLoader.getInstance().load();

        assertEquals(22, SdkConfig.quietStartHour);
        assertEquals(8, SdkConfig.quietDuration);
        assertEquals(5L, SdkConfig.expireTime);
        assertEquals(3, PushSettings.configSyncValue);
    }

    /** Keys name static fields of the settings classes; unknown keys and constants are left alone. */
    @Test
    public void parseRules() {
        // parse reports success even though LOG_TAG and the unknown key are skipped; only
        // primaryChannel changes.
        assertTrue(ConfigParser.parse("{\"primaryChannel\":false,\"LOG_TAG\":\"x\",\"nothing\":1}", true));
        assertFalse(ConnectConfig.primaryChannel);
        assertEquals("PushSdk", SdkConfig.LOG_TAG);
        assertFalse(ConfigParser.parse("{not json", true));
        assertFalse(ConfigParser.parse(null, false));
        // A value of the wrong type fails the whole parse, and quietDuration stays at its reset
        // value of 0.
        assertFalse(ConfigParser.parse("{\"quietDuration\":\"many\"}", true));
        assertEquals(0, SdkConfig.quietDuration);
    }

    /** Push servers come from the setting; the channel's pick overrides the first one. */
    @Test
    public void serverAddressesComeFromTheSetting() {
        restore();
        assertNull(SDKUrlConfig.getConnectAddress());
        // Two comma-separated addresses, the second after a space; the first one becomes the
        // connect address.
        System.setProperty(SDKUrlConfig.PUSH_SERVERS, "tcp://127.0.0.1:5001, tcp://127.0.0.1:5002");
        assertTrue(SDKUrlConfig.hasMultipleXfr());
        assertEquals("tcp://127.0.0.1:5001", SDKUrlConfig.getConnectAddress());
        List<String> list = SDKUrlConfig.getDefaultXfrList();
        // Clearing the returned list still leaves a later call giving two entries, so callers may
        // change what they receive.
        list.clear();
        assertEquals(2, SDKUrlConfig.getDefaultXfrList().size());
        SDKUrlConfig.setConnectAddress("tcp://127.0.0.1:5002");
        assertEquals("tcp://127.0.0.1:5002", SDKUrlConfig.getConnectAddress());
    }
}
