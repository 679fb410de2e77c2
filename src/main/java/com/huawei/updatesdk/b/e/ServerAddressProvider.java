/*
 * Base class for choosing the update server address. loadStoreValue uses the site code and a saved
 * per-site time to decide whether to fetch: within 24 hours it reuses the saved value, and
 * otherwise it starts a loader task and waits up to one second. getServerUrl reads the store value
 * from UpdateState. If the value is empty, it returns the subclass's default URL; otherwise it
 * asks the GRS client for the subclass's service and uses the default when that lookup fails or
 * comes back empty. loadStoreValue therefore runs before getServerUrl.
 */
package com.huawei.updatesdk.b.e;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.updatesdk.base.app.context.AppContext;
import com.huawei.updatesdk.grs.UriValueLoader;
import com.huawei.updatesdk.log.Logger2;
import com.huawei.updatesdk.service.otaupdate.UpdateState;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class ServerAddressProvider {
    public abstract String getGrsServiceName();
    public abstract String getSiteCode();
    public abstract String getDefaultUrl(Context context);
    public abstract void a(List<String> strings);

    public boolean needsStore() {
        return false;
    }

    public void a(String aUrl) {}

    /**
     * The siteCode given here is the loaded store value, set as the GRS service country.
     */
    private String lookUpServerUrl(Context context, String siteCode) {
        String tag = StringDecoder.decode("").intern();
        String grsUrl;
        try {
            GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
            grsBaseInfo.setSerCountry(siteCode);

            GrsClient grsClient = new GrsClient(context, grsBaseInfo);
            grsUrl = grsClient.synGetGrsUrl(getGrsServiceName(), StringDecoder.decode("").intern());
        } catch (Throwable e) {
            com.huawei.updatesdk.log.Logger2.warn(tag,
                    StringDecoder.decode("").intern() + e.toString());
            grsUrl = null;
        }

        if (TextUtils.isEmpty(grsUrl)) {
            com.huawei.updatesdk.log.Logger2.info(tag, StringDecoder.decode("").intern());
            return getDefaultUrl(context);
        } else {
            com.huawei.updatesdk.log.Logger2.info(tag, StringDecoder.decode("").intern() + urlPrefix(grsUrl));
            return grsUrl;
        }
    }

    /**
     * Logs only the text before the first dot, so "xx.yy.zz" gives "xx". With no dot, indexOf
     * returns -1, substring throws, and the result is null.
     */
    private String urlPrefix(String url) {
        if (url == null) {
            return null;
        }

        try {
            return url.substring(0, url.indexOf('.'));
        } catch (Exception e) {
            Logger2.info(StringDecoder.decode("").intern(), e.toString());
        }
        return null;
    }

    private boolean needsLoading(Context context, String siteCode) {
        if (!com.huawei.updatesdk.b.h.StoreValueCheck.canLoad(context, siteCode, needsStore())) {
            return false;
        }

        long lastLoadTime = com.huawei.updatesdk.b.b.UpdateSettings.getInstance().getTime(siteCode);
        long now = System.currentTimeMillis();
        // 24*60*60*1000 = 86,400,000 ms; because of Math.abs, a saved time up to a day in the
        // future also counts as fresh. A fresh entry copies the saved value into UpdateState and
        // skips loading.
        if (Math.abs(now - lastLoadTime) < 24 * 60 * 60 * 1000) {
            String url = com.huawei.updatesdk.b.b.UpdateSettings.getInstance().a(siteCode);
            UpdateState.getInstance().setStoreValue(url);
            return false;
        }

        return true;
    }

    public void loadStoreValue() {
        Context context = AppContext.getInstance().getContext();
        String siteCode = getSiteCode();
        if (!needsLoading(context, siteCode)) {
            return;
        }

        String url = String.format(Locale.ROOT, StringDecoder.decode("").intern(), siteCode);
        AsyncTask<Void, Void, String> task = new UriValueLoader(url, siteCode);
        // Each call creates a new single-thread executor. A timeout or failure in get is only
        // logged, and the task is not cancelled.
        task.executeOnExecutor(Executors.newSingleThreadExecutor());
        try {
            task.get(1000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            com.huawei.updatesdk.log.Logger2.error(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern() + e.toString());
        }
    }

    public String getServerUrl(Context context) {
        String siteCode = UpdateState.getInstance().getStoreValue();

        if (TextUtils.isEmpty(siteCode)) {
            com.huawei.updatesdk.log.Logger2.info(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return getDefaultUrl(context);
        }

        return lookUpServerUrl(context, siteCode);
    }
}
