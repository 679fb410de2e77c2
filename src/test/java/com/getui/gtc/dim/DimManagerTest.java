package com.getui.gtc.dim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.device.DeviceInfo;
import com.getui.gtc.dim.util.DimUtils;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** Device values by key, read through DeviceInfo's named methods; their db cache. */
@RunWith(RobolectricTestRunner.class)
public class DimManagerTest {

    private static Object get(String key, boolean reserve) {
        return DimManager.getInstance().get(new DimRequest.Builder().key(key).useExpiredCacheForReserve(reserve).build());
    }

    @Test
    public void valuesAreReadByTheirMethodNameAndReadAfreshWhileTheCacheCannotKeepThem() {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        ShadowBuild.setBrand("brand-1");
        assertEquals("brand-1", get("brand", false));
        DimManager.getInstance().set("", "brand", "3600000"); // a lifetime from the server's config
        ShadowBuild.setBrand("brand-2");
        // the dim table's name and columns are hidden "": nothing is cached, the new value is read
        assertEquals("brand-2", get("brand", true));
        // the keys the config fetcher asks for are hidden "": no method has that name, no cache to fall back on
        assertNull(get("", true));
    }

    @Test
    public void oaidIsRefusedOnTheMainThreadAndAbsentWithoutAProviderForTheMaker() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        assertEquals("", DeviceInfo.getOaid(context));
        assertNull(Executors.newSingleThreadExecutor().submit(() -> DeviceInfo.getOaid(context)).get());
    }

    @Test
    public void anEmptyListIsKeptAsASerializable() throws Exception {
        assertEquals(new ArrayList<>(), DimUtils.deserialize(DimUtils.serialize(new ArrayList<>())));
    }
}
