package com.huawei.hms.framework.network.grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.huawei.hms.framework.network.grs.config.GrsConfig;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.https.GrsHttpsConnector;
import com.huawei.hms.framework.network.grs.request.GrsResult;
import com.huawei.hms.framework.network.grs.request.GrsQueryReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import com.huawei.hms.framework.network.grs.parse.CountryResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrsTest {
    // the source-key names are hidden (blank), so a key that trims to blank names every source
    private static final String KEY = " ";

    /** Country order: service country, then registration, then issue, then device detection (SIM). */
    @Test
    public void countryComesFromFirstKnownSourceThenDevice() {
        Context context = RuntimeEnvironment.getApplication();
        GrsBaseInfo info = new GrsBaseInfo();
        info.setIssueCountry("DE");
        assertEquals("DE", CountryResolver.resolveCountry(context, new GrsConfig(), KEY, info, true));
        info.setRegCountry("FR");
        assertEquals("FR", CountryResolver.resolveCountry(context, new GrsConfig(), KEY, info, true));
        info.setSerCountry("CN");
        assertEquals("CN", CountryResolver.resolveCountry(context, new GrsConfig(), KEY, info, true));

        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("it");
        assertEquals("IT", CountryResolver.resolveCountry(context, new GrsConfig(), KEY, new GrsBaseInfo(), true));
        assertNull(CountryResolver.resolveCountry(context, new GrsConfig(), "", info, true));
    }

    /** GRS connections are HTTPS only; the key-store asset name is hidden (blank), so opening one throws. */
    @Test
    public void grsConnectionIsHttpsOnlyAndNeedsItsKeyStore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(GrsHttpsConnector.openHttpsConnection("", context, "app"));
        assertNull(GrsHttpsConnector.openHttpsConnection("http://127.0.0.1:1/grs", context, "app"));
        Throwable thrown = null;
        try {
            GrsHttpsConnector.openHttpsConnection("https://127.0.0.1:1/grs", context, "app");
        } catch (AssertionError e) {
            thrown = e.getCause();
        }
        assertTrue(thrown instanceof java.io.IOException);
    }

    /** With analytics on, one event per query: the first success leads, the other results go in a list. */
    @Test
    public void queryReportGoesToAnalyticsOnlyWhenEnabled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HianalyticsHelper analytics = HianalyticsHelper.getInstance();
        analytics.events.clear();
        System.setProperty("hianalytics.enable", "false");
        GrsQueryReporter.report(results(), 1L, new JSONArray(), context);
        System.setProperty("hianalytics.enable", "true");
        GrsQueryReporter.report(results(), 1L, new JSONArray(), context);
        analytics.getReportExecutor().submit(() -> null).get(10, TimeUnit.SECONDS);
        System.clearProperty("hianalytics.enable");
        assertEquals(1, analytics.events.size());
        // every field name is hidden (blank), so the last field written, the list of other results, is what stays
        JSONArray others = new JSONArray(analytics.events.get(0).get(""));
        assertEquals(1, others.length());
    }

    private static ArrayList<GrsResult> results() {
        ArrayList<GrsResult> list = new ArrayList<>();
        GrsResult failed = new GrsResult(new java.io.IOException("refused"), 5L);
        failed.setUrl("https://127.0.0.1:1/grs");
        list.add(failed);
        GrsResult ok = new GrsResult(200, Collections.emptyMap(), "{}".getBytes(), 7L);
        ok.setUrl("https://127.0.0.1:2/grs");
        list.add(ok);
        return list;
    }
}
