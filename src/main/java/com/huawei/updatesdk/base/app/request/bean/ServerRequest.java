package com.huawei.updatesdk.base.app.request.bean;

/**
 * A call to the update server: its method (which names the response bean) and its body.
 * The server address is shared by every request and set once.
 */
public class ServerRequest {
    private static String serverUrl;

    private final String method;

    public ServerRequest(String method) {
        this.method = method;
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getMethod() {
        return method;
    }

    public String getBody() {
        return "";
    }
}
