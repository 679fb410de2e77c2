package com.huawei.hms.framework.network.grs.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.report.ReportBuilder;
import com.huawei.hms.framework.network.grs.report.ServerConfig;
import com.huawei.hms.framework.network.grs.request.cache.CachedConfigLoader;
import com.huawei.hms.framework.network.grs.util.TimedCache;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GrsQueryTest {
    /**
     * A 503 stores its retry-after under the key the manager reads, so the next query is not sent;
     * the first success goes to the manager's listener, later ones do not.
     */
    @Test
    public void retryAfterHoldsQueriesAndFirstSuccessIsReported() {
        Context context = RuntimeEnvironment.getApplication();
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry("CN");
        ReportBuilder report = new ReportBuilder(info, context);
        List<GrsResult> reported = new ArrayList<>();
        GrsQueryManager manager = new GrsQueryManager();
        manager.setListener((baseInfo, result, ctx, rep) -> reported.add(result));
        GrsQueryHandler handler = new GrsQueryHandler(report, GrsQueryManager.getListener(manager));

        // the retry-after header name is hidden (blank); its value is in seconds
        handler.onResult(new GrsResult(503, Collections.singletonMap("", Collections.singletonList("30")),
            new byte[0], 1L));
        assertTrue(reported.isEmpty());
        TimedCache.CacheEntry entry = TimedCache.getEntry(info.getGrsParasTag(false, true, context));
        assertTrue(entry.isValid());
        assertNull(manager.fetchConfig(report, "", null));

        GrsResult first = new GrsResult(200, Collections.emptyMap(), "{}".getBytes(), 2L);
        handler.onResult(first);
        handler.onResult(new GrsResult(200, Collections.emptyMap(), "{}".getBytes(), 3L));
        assertEquals(Collections.singletonList(first), reported);
    }

    /**
     * Backup addresses are asked first; on 404 (or 401) the primary ones, which carry the app name.
     * The server list comes from an asset with a hidden name, so the test puts it in place.
     */
    @Test
    @Config(shadows = FakeServerClient.class,
        instrumentedPackages = "com.huawei.hms.framework.network.grs.request")
    public void backupAddressesFirstThenPrimaryOn404() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ServerConfig config = new ServerConfig();
        config.setItems(Arrays.asList("https://127.0.0.1:1", "https://127.0.0.1:2"));
        config.setText("/grs/%s");
        config.setLabel("/backup");
        config.setNumber(10);
        Field cached = CachedConfigLoader.class.getDeclaredField("cachedConfig");
        cached.setAccessible(true);
        cached.set(null, config);
        try {
            GrsBaseInfo info = new GrsBaseInfo();
            info.setAppName("app");
            List<GrsResult> reported = new ArrayList<>();
            FakeServerClient.ASKED.clear();
            GrsQueryHandler handler = new GrsQueryHandler(new ReportBuilder(info, context),
                (baseInfo, result, ctx, rep) -> reported.add(result));
            GrsResult result = handler.queryServer(java.util.concurrent.Executors.newCachedThreadPool(), "svc", null);

            assertEquals(200, result.getHttpCode());
            // the separator before the parameters is hidden (blank); the first success ends the primary round
            assertEquals(Arrays.asList("https://127.0.0.1:1/backupappName=app", "https://127.0.0.1:2/backupappName=app",
                "https://127.0.0.1:1/grs/appappName=app"), FakeServerClient.ASKED);
            assertEquals(1, reported.size());
        } finally {
            cached.set(null, null);
        }
    }
}
