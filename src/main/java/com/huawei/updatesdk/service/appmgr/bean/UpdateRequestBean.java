package com.huawei.updatesdk.service.appmgr.bean;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.base.app.request.bean.ServerRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Update check request for this app, for a site (null: the server picks it).
 */
public class UpdateRequestBean extends ServerRequest {
    private final String siteCode;

    public UpdateRequestBean(String siteCode) {
        super(StringDecoder.decode("").intern());
        this.siteCode = siteCode;
    }

    @Override
    public String getBody() {
        try {
            return new JSONObject().put("siteCode", siteCode == null ? "" : siteCode).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
