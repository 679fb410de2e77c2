package com.igexin.assist.sdk;

import com.igexin.assist.control.AbstractPushManager;

/** Holds the phone maker's push channel the SDK uses beside its own (none until one is set). */
public class AssistSdkManager {
    private static volatile AssistSdkManager instance;
    public AbstractPushManager pushManager;

    public static AssistSdkManager getInstance() {
        if (instance == null) {
            synchronized (AssistSdkManager.class) {
                if (instance == null) {
                    instance = new AssistSdkManager();
                }
            }
        }
        return instance;
    }
}
