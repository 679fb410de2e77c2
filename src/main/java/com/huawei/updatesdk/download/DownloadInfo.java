/*
 * Plain holder for one download's source URL, expected hash, target name, total size and bytes
 * received so far, with no checks on any value.
 */
package com.huawei.updatesdk.download;

/**
 * What to download (address, expected hash, size) and how far it has come.
 */
public class DownloadInfo {
    private String url;
    private String hash;
    private String targetName;
    private long totalSize;
    private long downloadedSize;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    /**
     * Takes an int that is widened into the long field, so a value set here stays within int range
     * although totalSize takes a long.
     */
    public void setDownloadedSize(int downloadedSize) {
        this.downloadedSize = downloadedSize;
    }
}
