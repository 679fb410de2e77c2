package com.huawei.updatesdk.service.otaupdate;

import com.huawei.updatesdk.grs.VerifierFactory;

/**
 * Update-check state: the store value loaded for the site (its server address) and the site code.
 */
public class UpdateState {
    private static final UpdateState INSTANCE = new UpdateState();

    private volatile String value;

    public static UpdateState getInstance() {
        return INSTANCE;
    }

    public String getStoreValue() {
        return value;
    }

    public void setStoreValue(String value) {
        this.value = value;
    }

    public String getSiteCode() {
        return VerifierFactory.getVerifier(null).getSiteCode();
    }
}
