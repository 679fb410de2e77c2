package com.huawei.updatesdk.service.otaupdate;

import com.huawei.updatesdk.grs.VerifierFactory;

/**
 * Update-check state: the store value loaded for the site (its server address) and the site code.
 */
public class f {
    private static final f INSTANCE = new f();

    private volatile String value;

    public static f e() {
        return INSTANCE;
    }

    public String a() {
        return value;
    }

    public void a(String value) {
        this.value = value;
    }

    public String c() {
        return VerifierFactory.getVerifier(null).b();
    }
}
