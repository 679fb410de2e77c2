package com.huawei.hms.framework.network.grs.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.config.GrsConfig;
import com.huawei.hms.framework.network.grs.local.model.CountryGroup;
import com.huawei.hms.framework.network.grs.local.model.LocalCacheEntry;
import com.huawei.hms.framework.network.grs.local.model.ServiceEntry;
import com.huawei.hms.framework.network.grs.local.model.EndpointEntry;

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
        assertFalse(parser.isInitialized());

        CountryGroup europe = new CountryGroup();
        europe.setId("EU");
        europe.setCountries(new HashSet<>(Arrays.asList("DE", "FR")));
        EndpointEntry endpoints = new EndpointEntry();
        endpoints.setGroup("EU");
        endpoints.setAddresses(Collections.singletonMap("ROOT", "https://eu.grs"));
        ServiceEntry service = new ServiceEntry();
        service.setName("svc");
        service.setRouteBy(" "); // route key: a blank key names every country source (their names are hidden)
        service.addEndpoints(endpoints.getGroup(), endpoints);
        service.setCountryGroups(Collections.singletonList(europe));
        parser.localCache = new LocalCacheEntry();
        parser.localCache.addService("svc", service);
        parser.initialized = true;

        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry("DE");
        assertEquals("https://eu.grs", parser.a(context, new GrsConfig(), info, "svc", "ROOT", true));
        info.setSerCountry("US");
        assertNull(parser.a(context, new GrsConfig(), info, "svc", "ROOT", true));

        service.setCountryGroups(null);
        parser.countryGroups = Collections.singletonList(europe);
        info.setSerCountry("FR");
        parser.a(info);
        assertEquals("https://eu.grs", parser.a(context, new GrsConfig(), info, "svc", "ROOT", true));
    }
}
