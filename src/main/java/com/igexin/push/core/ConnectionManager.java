package com.igexin.push.core;

// What the watchdog calls to (re)open the push link: re-read the network, then let the controller start it.
public class ConnectionManager {
    public static void prepare() {
        AppContext.NetworkManager.refresh();
        PushConfig.networkReady = PushConfig.networkAvailable;
    }

    public static void connect() {
        DeviceInfo.getInstance().controller.checkState();
    }
}
