package com.huawei.updatesdk.service.otaupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.huawei.updatesdk.base.app.request.bean.ServerRequest;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateStartTest {
    /**
     * From the start: with a store value for the site, the update server is looked up through GRS; the
     * bundled server list has a hidden asset name, so the lookup finds nothing and the default address (a hidden
     * resource name: blank) is used; the check then fails and the app's callback hears the failure code.
     */
    @Test
    public void updateCheckAtStartLooksUpServerAndAnswersCallback() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Integer> failures = new ArrayList<>();
        com.huawei.updatesdk.b.d.UpdateChecker.setCallback(new UpdateCallback() {
            @Override
            public void a(int code) {
                failures.add(code);
            }

            @Override
            public void b(int code) {
                failures.add(code);
            }

            @Override
            public void onUpdateFound(AppInfoBean info) {
            }
        });
        UpdateState.getInstance().setStoreValue("CN");
        ServerRequest.setServerUrl("unset");
        UpdateStart.start(context, false).join(20000);
        for (int k = 0; k < 400 && failures.isEmpty(); k++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("", new ServerRequest("").getServerUrl());
        // the application's own start may answer too
        assertTrue(!failures.isEmpty() && !failures.contains(0));
    }
}
