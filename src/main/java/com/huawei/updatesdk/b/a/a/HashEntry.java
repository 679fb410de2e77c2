package com.huawei.updatesdk.b.a.a;

/**
 * Memo of one package's hash with the install time and version code it was computed for.
 */
public class HashEntry {
    private String hash;
    private long lastUpdateTime;
    private int versionCode;

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getHash() {
        return hash;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
