package com.huawei.updatesdk.b.a.a;

/**
 * Memo of one package's hash with the install time and version code it was computed for.
 */
public class a {
    private String hash;
    private long lastUpdateTime;
    private int versionCode;

    public void a(String hash) {
        this.hash = hash;
    }

    public void a(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void a(int versionCode) {
        this.versionCode = versionCode;
    }

    public String a() {
        return hash;
    }

    public long b() {
        return lastUpdateTime;
    }

    public int c() {
        return versionCode;
    }
}
