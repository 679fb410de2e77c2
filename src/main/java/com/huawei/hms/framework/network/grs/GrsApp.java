package com.huawei.hms.framework.network.grs;

/**
 * App-wide GRS settings: the name of the app's bundled routing configuration (none: the default file).
 */
public class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    private volatile String appConfigName;

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    public String getAppConfigName() {
        return appConfigName;
    }
}
