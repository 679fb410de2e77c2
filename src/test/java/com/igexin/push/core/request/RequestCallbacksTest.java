/*
 * Drives the IDC config and BI upload callbacks by calling onSuccess and onError directly, so no
 * request is sent and the URLs given are never contacted. The checks read shared static state in
 * PushConfig, ConfigManager and SDKUrlConfig. setUp seeds that state and tearDown resets it, so
 * each test starts without a stored IDC server list.
 */
package com.igexin.push.core.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.rc4.Rc4;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestCallbacksTest {

    @Before
    public void setUp() {
        PushConfig.context = RuntimeEnvironment.getApplication();
        // The RC4 key the test encrypts with; the callback decrypts with the same PushConfig
        // value, so the two must match.
        PushConfig.cryptKey = "k3y";
    }

    @After
    public void tearDown() {
        PushConfig.context = null;
        PushConfig.cryptKey = null;
        SDKUrlConfig.setIdcConfigUrl(null);
    }

    /** The IDC config server's answer (RC4 + base64) is decrypted and kept with the server list it came from. */
    @Test
    public void idcConfigAnswerIsDecryptedAndKept() throws Exception {
        JSONArray servers = new JSONArray().put("https://127.0.0.1:1/a").put("https://127.0.0.1:1/b");
        String config = "{\"quietDuration\":0}";
        // Encrypt, then base64-encode with flag 0, the reverse of the callback's decoding. RC4 is
        // symmetric, so one key serves both ways.
        byte[] answer = Base64.encode(Rc4.rc4Crypt(config.getBytes(), PushConfig.cryptKey), 0);
        // A nonzero stamp, so the final check shows that a good answer clears the failure time.
        PushConfig.timestamp = 99L;

        new IdcConfigCallback("http://127.0.0.1:1/idc", servers).onSuccess(answer);

        assertEquals(config, ConfigManager.getInstance().getConfig());
        assertEquals(servers.toString(), ConfigManager.getInstance().getIdcConfig());
        assertArrayEquals(new String[]{"https://127.0.0.1:1/a", "https://127.0.0.1:1/b"}, SDKUrlConfig.getIdcConfigUrl());
        assertEquals(0L, PushConfig.timestamp);
    }

    /** A failed fetch stamps the time, so the next server config waits before fetching again. */
    @Test
    public void idcConfigErrorStampsTheTime() {
        PushConfig.timestamp = 0L;
        long before = System.currentTimeMillis();
        new IdcConfigCallback("http://127.0.0.1:1/idc", new JSONArray()).onError(new Exception("down"));
        assertTrue(PushConfig.timestamp >= before);
    }

    /** The BI upload counts as done only when the answer carries the (hidden, blank) result key and value. */
    @Test
    public void biUploadIsDoneOnlyOnTheResultAnswer() throws Exception {
        BiUploadCallback other = new BiUploadCallback("http://127.0.0.1:1/bi", "x".getBytes());
        // An answer lacking the result key leaves the upload marked undone.
        other.onSuccess("{\"code\":1}".getBytes());
        assertFalse(other.uploaded);

        BiUploadCallback done = new BiUploadCallback("http://127.0.0.1:1/bi", "x".getBytes());
        done.onSuccess("{\"\":\"\"}".getBytes());
        assertTrue(done.uploaded);
    }
}
