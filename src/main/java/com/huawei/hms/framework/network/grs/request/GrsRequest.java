package com.huawei.hms.framework.network.grs.request;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.ServiceUrlParser;
import com.huawei.hms.framework.network.grs.core.QueryParams;
import com.huawei.hms.framework.network.grs.cache.RequestOptions;
import com.huawei.hms.framework.network.grs.report.ReportBuilder;
import com.huawei.hms.framework.network.grs.util.ExpiryUtils;

import org.json.JSONException;

public class GrsRequest {

    private Context context;
    private GrsBaseInfo baseInfo;
    private RequestOptions options;

    public GrsRequest(Context ctxt, RequestOptions options, GrsBaseInfo baseInfo) {
        this.context = ctxt;
        this.baseInfo = baseInfo;
        this.options = options;
    }

    /**
     * Looks up the address of a service, requesting it from the server when the cached one is missing or expired.
     *
     * @param isSync whether to wait for the server's answer
     * @return the resolved service address
     */
    public String sync(boolean isSync) {
        String serviceName = StringDecoder.decode("").intern();
        String country = StringDecoder.decode("").intern();
        // First check whether the locally cached address is valid
        String locCachedIp = options.getLocalCache().getString(StringDecoder.decode("").intern(), "");
        String targetIp = ServiceUrlParser.parseUrl(locCachedIp, serviceName, country);
        String grsTag = StringDecoder.decode("").intern();
        Logger.i(grsTag, StringDecoder.decode("").intern() + targetIp);

        // Read the cached expiry time
        String expireTime = options.getLocalCache().getString(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern());
        long expireDate = 0;
        if (!TextUtils.isEmpty(expireTime)) {
            // Only parse the expiry time if its format is valid
            if (expireTime.matches(StringDecoder.decode("").intern())) {
                try {
                    expireDate = Long.parseLong(expireTime);
                } catch (NumberFormatException e) {
                    Logger.w(grsTag, StringDecoder.decode("").intern(), e);
                }
            }
        }
        // If the address is missing or expired, request it again
        if (TextUtils.isEmpty(targetIp) || ExpiryUtils.isExpired(expireDate)) {
            ReportBuilder onD = new ReportBuilder(baseInfo, context);

            // Add the service name to the request
            onD.addService(serviceName);

            QueryParams queryParams = options.getQueryParams();
            if (queryParams != null) {
                String keyStr = StringDecoder.decode("").intern();
                String onDs = queryParams.getString(keyStr, "");
                String jsonStr = null;
                try {
                    // Merge the stored data with the new report
                    jsonStr = JsonArrayMerger.mergeJsonArrays(onDs, onD.getReport());
                } catch (JSONException e) {
                    Logger.w(grsTag, StringDecoder.decode("").intern(), e);
                }
                if (!TextUtils.isEmpty(jsonStr)) {
                    // Store the merged result
                    queryParams.putString(keyStr, jsonStr);
                }
            }
            if (isSync) {
                // Synchronous request
                GrsResult result = options.getRequestExecutor().fetchConfig(onD, serviceName, queryParams);
                if (result != null) {
                    targetIp = ServiceUrlParser.parseUrl(result.getResultJson(), serviceName, country);
                }
                Logger.i(grsTag, StringDecoder.decode("").intern() + targetIp);
            } else { // Asynchronous request
                Logger.i(grsTag, StringDecoder.decode("").intern());
                options.getRequestExecutor().fetchConfigAsync(onD, null, serviceName, queryParams);
            }
        }
        return targetIp;
    }

}
