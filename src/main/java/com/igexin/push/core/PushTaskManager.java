package com.igexin.push.core;

// Names of the SDK's own push service and of the network type that is not reported.
public class PushTaskManager {
    public static final String pushServiceName = "com.igexin.sdk.PushService";
    public static final String defaultName = pushServiceName;
    public static final String excludedNetworkName = AppContext.NetworkType.NONE.getName();
}
