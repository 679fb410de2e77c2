package com.huawei.hms.framework.network.grs.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.report.ReportBuilder;
import com.huawei.hms.framework.network.grs.util.TimedCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrsQueryTest {
    /**
     * A 503 stores its retry-after under the key the manager reads (S2), so the next query is not sent;
     * the first success goes to the manager's listener (S5), later ones do not.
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
}
