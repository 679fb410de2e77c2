package com.igexin.sdk;

import android.content.Context;

import com.igexin.push.core.PushConfig;

/** The SDK's facade for the app: one instance, reporting the SDK version. */
public class PushManager {
    /** Read by the app info report only to check that the SDK is present. */
    public static int a_4;

    private static volatile PushManager instance;

    private PushManager() {
    }

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    public String getVersion(Context context) {
        return PushConfig.sdkVersion;
    }
}
