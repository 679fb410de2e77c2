package com.huawei.hms.framework.network.grs.cache;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.network.grs.core.QueryParams;
import com.huawei.hms.framework.network.grs.request.GrsQueryManager;

/**
 * What a lookup works with: the local store of looked-up addresses, the extra query parameters and the
 * query manager. The first successful answer is stored (address map and expiry time).
 */
public class RequestOptions {
    private final QueryParams localCache = new QueryParams();
    private final QueryParams queryParams;
    private final GrsQueryManager manager = new GrsQueryManager();

    public RequestOptions(QueryParams queryParams) {
        this.queryParams = queryParams;
        // the keys GrsRequest.sync reads (hidden, so both are "")
        manager.setListener((baseInfo, result, context, report) -> {
            localCache.putString(StringDecoder.decode("").intern(), result.getExpire());
            localCache.putString(StringDecoder.decode("").intern(), result.getResultJson());
        });
    }

    public QueryParams getLocalCache() {
        return localCache;
    }

    public QueryParams getQueryParams() {
        return queryParams;
    }

    public GrsQueryManager getRequestExecutor() {
        return manager;
    }
}
