package com.getui.gtc.sdkloader;

/** Told whether the SDK loader loaded the SDK. */
public interface LoadListener {
    void onLoadResult(boolean success);
}
