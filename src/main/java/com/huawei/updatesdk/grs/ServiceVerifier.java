/*
 * Supplies the site code for a server address provider and keeps it in one static field that every
 * instance shares. When a(List) runs and no site code is held yet, buildVerifyResult first asks
 * ServiceVerifyKit for a value. That request is built from the app context, an intent, optional
 * package info and the product keys. If it yields nothing, requestSiteCode calls the update server
 * at the default URL and takes the site code from the reply. a(String) overwrites the stored value
 * directly, and getSiteCode returns whatever is held, which is null until one of these sets it.
 */
package com.huawei.updatesdk.grs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.updatesdk.core.device.ProductInfoManager;
import com.huawei.updatesdk.device.ProductInfoProvider;
import com.huawei.updatesdk.service.utils.FormatUtils;
import com.huawei.updatesdk.core.utils.PackageUtils;
import com.huawei.updatesdk.service.utils.ResourceUtils;
import com.huawei.updatesdk.service.appmgr.bean.UpdateBean;
import com.huawei.updatesdk.service.appmgr.bean.UpdateRequestBean;
import com.huawei.updatesdk.base.app.context.AppContext;
import com.huawei.updatesdk.bean.ApiRequestTask;
import com.huawei.updatesdk.base.app.request.bean.Bean;
import com.huawei.updatesdk.base.app.request.bean.ServerRequest;
import com.huawei.updatesdk.log.UpdateSdkLog;

import java.util.ArrayList;
import java.util.List;

public class ServiceVerifier extends com.huawei.updatesdk.b.e.ServerAddressProvider {
    /**
     * Static, so every instance reads and writes the same value; once it is non-empty, a(List)
     * stops recomputing it.
     */
    private static String siteCode;

    /**
     * Returns the verify kit's result. On a throwable it returns the value held at that moment,
     * which is null if the throwable came before builder.b() returned. Throwables are caught and
     * logged as a warning, never rethrown.
     */
    private String buildVerifyResult(List<String> list) {
        Throwable error;
        String tag = StringDecoder._se_v1("").intern();
        String result = null;
        try {
            Context context = AppContext.getInstance().getContext();
            ServiceVerifyKit.Builder builder = new ServiceVerifyKit.Builder();
            Intent intent = new Intent(StringDecoder._se_v1("").intern());
            builder.c(context).e(intent, ServiceVerifyKit.Builder.ComponentType.ACTIVITY);
            // Package info is added only when the list holds exactly one entry: size 1 passes,
            // while an empty list or one with 2 or more entries skips the whole block.
            if (!(FormatUtils.isListEmpty(list) || list.size() >= 2)) {
                List arrayList = new ArrayList();
                for (String item : list) {
                    String info = PackageUtils.getAppInfo(context, item);
                    // Entries whose package info is empty are dropped, and builder.d is not called
                    // at all when none remain.
                    if (!TextUtils.isEmpty(info)) {
                        arrayList.add(info);
                    }
                }
                if (!FormatUtils.isListEmpty(arrayList)) {
                    builder.d(arrayList);
                }
            }
            ProductInfoProvider provider = ProductInfoManager.getProvider();
            // Each key from the product info provider is passed to the builder paired with the
            // same category value.
            for (String value : provider.getKeys()) {
                builder.a(provider.getCategory(), value);
            }
            result = builder.b();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecoder._se_v1("").intern());
            stringBuilder.append(result);
            UpdateSdkLog.logInfo(tag, stringBuilder.toString());
            return result;
        } catch (Throwable caught) {
            error = caught;
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(StringDecoder._se_v1("").intern());
            stringBuilder2.append(error.toString());
            UpdateSdkLog.logWarning(tag, stringBuilder2.toString());
            return result;
        }
    }

    /**
     * Sets the static ServerRequest URL to this provider's default URL before sending. siteCode
     * changes only when the response succeeds and carries info; otherwise it keeps its previous
     * value.
     */
    private void requestSiteCode() {
        ServerRequest.setServerUrl(getDefaultUrl(AppContext.getInstance().getContext()));
        UpdateRequestBean requestBean = new UpdateRequestBean(null);
        Bean response = new ApiRequestTask(requestBean, null).requestWithRetry();
        if (response.isSuccess()) {
            String message;
            // The cast assumes a successful response to an UpdateRequestBean is an UpdateBean.
            UpdateBean updateBean = (UpdateBean) response;
            String tag = StringDecoder._se_v1("").intern();
            if (updateBean.getInfo() != null) {
                siteCode = updateBean.getInfo().getSiteCode();
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(StringDecoder._se_v1("").intern());
                stringBuilder2.append(siteCode);
                message = stringBuilder2.toString();
            } else {
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append(StringDecoder._se_v1("").intern());
                stringBuilder3.append(updateBean.toString());
                message = stringBuilder3.toString();
            }
            UpdateSdkLog.logInfo(tag, message);
        }
    }

    @Override
    public String getDefaultUrl(Context context) {
        // This resource string is the address that requestSiteCode sends its request to.
        return ResourceUtils.getStringOrEmpty(context, StringDecoder._se_v1("").intern());
    }

    @Override
    public String getGrsServiceName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public String getSiteCode() {
        return siteCode;
    }

    @Override
    public void a(String url) {
        String tag = StringDecoder._se_v1("").intern();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(StringDecoder._se_v1("").intern());
        stringBuilder.append(url);
        UpdateSdkLog.logInfo(tag, stringBuilder.toString());
        siteCode = url;
    }

    @Override
    public void a(List<String> list) {
        // Skipped once siteCode is non-empty; until then, each call tries both sources again.
        if (TextUtils.isEmpty(siteCode)) {
            siteCode = buildVerifyResult(list);
            // Fall back to a server request when the verify kit gives no result
            if (TextUtils.isEmpty(siteCode)) {
                requestSiteCode();
            }
            // Logged whether or not either source produced a value, so the logged value may be
            // null.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecoder._se_v1("").intern());
            stringBuilder.append(siteCode);
            UpdateSdkLog.logInfo(StringDecoder._se_v1("").intern(), stringBuilder.toString());
        }
    }
}
