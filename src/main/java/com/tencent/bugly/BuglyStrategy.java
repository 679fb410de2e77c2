package com.tencent.bugly;

/** The app's settings for the crash-report init; each getter's default leaves the stored value in place. */
public class BuglyStrategy {
    public long getAppReportDelay() {
        return 0L;
    }

    public String getAppVersion() {
        return null;
    }

    public boolean isReplaceOldChannel() {
        return false;
    }

    public String getAppChannel() {
        return null;
    }

    public String getAppPackageName() {
        return null;
    }

    public String getDeviceID() {
        return null;
    }

    public boolean isUploadProcess() {
        return true;
    }

    public boolean isBuglyLogUpload() {
        return false;
    }
}
