package com.huawei.hms.framework.network.grs.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.config.GrsConfig;
import com.huawei.hms.framework.network.grs.local.model.CountryGroup;
import com.huawei.hms.framework.network.grs.local.model.LocalCacheEntry;
import com.huawei.hms.framework.network.grs.local.model.c;
import com.huawei.hms.framework.network.grs.local.model.d;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalRoutingTest {
    /**
     * The caller's country picks a country group (the service's own groups, else the shared map built from the
     * top-level groups), the group picks the endpoints, the key picks the address. The bundled file's name and keys
     * are hidden, so nothing loads from assets and the test fills in what the parser would have read.
     */
    @Test
    public void countryPicksGroupThenEndpointAddress() {
        Context context = RuntimeEnvironment.getApplication();
        JsonResponseParser parser = new JsonResponseParser(context, true);
        assertFalse(parser.c());

        CountryGroup europe = new CountryGroup();
        europe.setId("EU");
        europe.setCountries(new HashSet<>(Arrays.asList("DE", "FR")));
        d endpoints = new d();
        endpoints.a("EU");
        endpoints.a(Collections.singletonMap("ROOT", "https://eu.grs"));
        c service = new c();
        service.b("svc");
        service.c(" "); // route key: a blank key names every country source (their names are hidden)
        service.a(endpoints.b(), endpoints);
        service.a(Collections.singletonList(europe));
        parser.a = new LocalCacheEntry();
        parser.a.a("svc", service);
        parser.d = true;

        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry("DE");
        assertEquals("https://eu.grs", parser.a(context, new GrsConfig(), info, "svc", "ROOT", true));
        info.setSerCountry("US");
        assertNull(parser.a(context, new GrsConfig(), info, "svc", "ROOT", true));

        service.a((java.util.List<CountryGroup>) null);
        parser.b = Collections.singletonList(europe);
        info.setSerCountry("FR");
        parser.a(info);
        assertEquals("https://eu.grs", parser.a(context, new GrsConfig(), info, "svc", "ROOT", true));
    }
}
