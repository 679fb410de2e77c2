package com.huawei.hms.framework.network.grs.request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Test double for one server address (the real connections cannot be opened: hidden key-store name): answers
 * 404 on backup addresses and 200 on primary ones, as a GRS server without the backup route would, and records
 * the order of the addresses asked.
 */
@Implements(GrsClient.class)
public class FakeServerClient {
    static final List<String> ASKED = Collections.synchronizedList(new ArrayList<>());

    @RealObject
    private GrsClient real;

    @Implementation
    protected Callable<GrsResult> getTask() {
        return () -> {
            String url = real.getUrl();
            ASKED.add(url);
            GrsResult result = new GrsResult(url.contains("/backup") ? 404 : 200, Collections.emptyMap(),
                new byte[0], 1L);
            result.setUrl(url);
            real.getListener().onResult(result);
            return result;
        };
    }
}
