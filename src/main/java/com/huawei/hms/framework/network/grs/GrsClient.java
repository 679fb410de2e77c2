package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.cache.RequestOptions;
import com.huawei.hms.framework.network.grs.parse.LocalCache;
import com.huawei.hms.framework.network.grs.request.GrsRequest;

/**
 * Looks up the address of a service through {@link GrsRequest}: the stored answer while it lasts, else the GRS
 * server (backup addresses first); failing both, the app's bundled routing ({@link LocalCache}). GrsRequest carries the service name and key itself (both hidden, as are the
 * ones its callers pass), so the arguments only name what is asked.
 */
public class GrsClient {
    private static final RequestOptions OPTIONS = new RequestOptions(null);

    private final Context context;
    private final GrsBaseInfo baseInfo;

    public GrsClient(Context context, GrsBaseInfo baseInfo) {
        this.context = context;
        this.baseInfo = baseInfo;
        LocalCache.load(context, baseInfo);
    }

    public String synGetGrsUrl(String service, String key) {
        String url = new GrsRequest(context, OPTIONS, baseInfo).sync(true);
        if (TextUtils.isEmpty(url)) {
            url = LocalCache.getInstance(context.getPackageName(), baseInfo).getUrl(context, baseInfo, service, key);
        }
        return url;
    }
}
