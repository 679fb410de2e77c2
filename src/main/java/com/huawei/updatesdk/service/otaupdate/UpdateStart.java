package com.huawei.updatesdk.service.otaupdate;

import android.content.Context;

import com.huawei.updatesdk.base.app.request.bean.ServerRequest;
import com.huawei.updatesdk.grs.VerifierFactory;

/**
 * The app's update check at start, off the main thread: load the site's store value, find the update server
 * (GRS lookup for that value, else the default address), then ask it ({@link com.huawei.updatesdk.b.d.UpdateChecker}).
 */
public final class UpdateStart {
    private UpdateStart() {
    }

    public static Thread start(final Context context, final boolean showUI) {
        Thread thread = new Thread(() -> {
            com.huawei.updatesdk.b.e.ServerAddressProvider provider = VerifierFactory.getVerifier(null);
            provider.loadStoreValue();
            ServerRequest.setServerUrl(provider.getServerUrl(context));
            com.huawei.updatesdk.b.d.UpdateChecker.checkUpdate(showUI);
        });
        thread.start();
        return thread;
    }
}
