package com.igexin.push.config;

import com.igexin.push.core.PushConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's server addresses. Nothing is built in: each comes from a system property, so a run points them at
 * this machine. Push servers are "scheme://host:port" ({@link #PUSH_SERVERS}, comma-separated: the xfr list);
 * {@link #BI_URL} is the HTTP address device reports are posted to. The config server's address comes from the
 * push server (ServerConfigHandler).
 */
public final class SDKUrlConfig {
    public static final String PUSH_SERVERS = "igexin.push.servers";
    public static final String BI_URL = "igexin.bi.url";

    private static String connectAddress;
    private static String[] idcConfigUrl;

    private SDKUrlConfig() {
    }

    /** The xfr list: every configured push server address. */
    public static String[] getXfrAddress() {
        String servers = System.getProperty(PUSH_SERVERS, "");
        List<String> list = new ArrayList<>();
        for (String s : servers.split(",")) {
            if (!s.trim().isEmpty()) {
                list.add(s.trim());
            }
        }
        return list.toArray(new String[0]);
    }

    /** A new, modifiable copy of the xfr list (callers clear it). */
    public static List<String> getDefaultXfrList() {
        return new ArrayList<>(Arrays.asList(getXfrAddress()));
    }

    public static boolean hasMultipleXfr() {
        return getXfrAddress().length > 1;
    }

    /** The address the next connection uses: the one the channel picked, else the first of the list. */
    public static synchronized String getConnectAddress() {
        if (connectAddress != null) {
            return connectAddress;
        }
        String[] xfr = getXfrAddress();
        return xfr.length > 0 ? xfr[0] : null;
    }

    public static synchronized void setConnectAddress(String address) {
        connectAddress = address;
    }

    public static String getBiUploadServiceUrl() {
        return System.getProperty(BI_URL);
    }

    /** Config-server addresses the server last sent; [1] is the one requested. Null until then. */
    public static synchronized String[] getIdcConfigUrl() {
        return idcConfigUrl;
    }

    public static synchronized void setIdcConfigUrl(String[] urls) {
        idcConfigUrl = urls;
    }

    /** The server's region for this device. */
    public static void setLocation(String location) {
        PushConfig.location = location;
    }
}
