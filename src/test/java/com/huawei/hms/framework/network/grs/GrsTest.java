package com.huawei.hms.framework.network.grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.huawei.hms.framework.network.grs.config.GrsConfig;
import com.huawei.hms.framework.network.grs.https.GrsHttpsConnector;
import com.huawei.hms.framework.network.grs.parse.CountryResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrsTest {
    // the source-key names are hidden (blank), so a key that trims to blank names every source
    private static final String KEY = " ";

    /** J2 country order: service country, then registration, then issue, then device detection (SIM). */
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
}
