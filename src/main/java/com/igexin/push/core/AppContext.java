/*
 * The static context here is the one NetworkManager.refresh prefers, before PushConfig.context.
 * refresh turns getNetworkType's answer into PushConfig's networkAvailable and wifiState, and
 * buildInfo reuses it for the info line. startService sends an intent to the app's registered
 * service class or, failing that, to the class named by PushTaskManager.pushServiceName. The
 * lookups catch every Throwable and fall back to NONE, "" or null.
 */
package com.igexin.push.core;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

// The application context the SDK runs in, and the network/service helpers reached through it.
public class AppContext {
    public static Context context;

    public enum NetworkType {
        NONE("none"), WIFI("wifi"), MOBILE("mobile"), OTHER("other");

        private final String name;

        NetworkType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    // network operator name, "" when unknown
    public static String getOperator(Context ctx) {
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm == null ? null : tm.getNetworkOperator();
            // A missing service or operator gives "", so the info line still has four fields.
            return operator == null ? "" : operator;
        } catch (Throwable e) {
            return "";
        }
    }

    // "network|operator|model|sdk" as written into the info file
    public static String buildInfo(Context ctx) {
        // E.g. Wi-Fi, unknown operator, model "ModelX", API 30 gives "wifi||ModelX|30".
        return NetworkManager.getInstance().getNetworkType(ctx).getName() + "|" + getOperator(ctx)
                + "|" + Build.MODEL + "|" + Build.VERSION.SDK_INT;
    }

    public static class NetworkManager {
        private static final NetworkManager INSTANCE = new NetworkManager();
        // the service the app registered for the push service, when not the SDK's own
        public volatile Class serviceClass;

        public static NetworkManager getInstance() {
            return INSTANCE;
        }

        // re-reads the connection state into PushConfig
        public static void refresh() {
            // Returns without changing PushConfig when neither context is set.
            Context ctx = context != null ? context : PushConfig.context;
            if (ctx == null) {
                return;
            }
            NetworkType type = INSTANCE.getNetworkType(ctx);
            PushConfig.networkAvailable = type != NetworkType.NONE;
            // wifiState is 1 only for Wi-Fi; mobile and other networks both give 0.
            PushConfig.wifiState = type == NetworkType.WIFI ? 1 : 0;
        }

        public NetworkType getNetworkType(Context ctx) {
            try {
                ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                // A network that exists but is not connected counts as NONE.
                if (info == null || !info.isConnected()) {
                    return NetworkType.NONE;
                }
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return NetworkType.WIFI;
                }
                // Any type other than Wi-Fi or mobile, such as ethernet, is OTHER.
                return info.getType() == ConnectivityManager.TYPE_MOBILE ? NetworkType.MOBILE : NetworkType.OTHER;
            } catch (Throwable e) {
                // Any failure, such as a missing permission, is treated as no network.
                return NetworkType.NONE;
            }
        }

        public Class resolveServiceClass(Context ctx) {
            if (serviceClass != null) {
                return serviceClass;
            }
            try {
                // Used only when the app has not registered its own class; a class that cannot be
                // loaded gives null.
                return Class.forName(PushTaskManager.pushServiceName);
            } catch (Throwable e) {
                return null;
            }
        }

        public void startService(Context ctx, Intent intent) {
            try {
                Class cls = resolveServiceClass(ctx);
                if (cls != null) {
                    // With no class found, the intent keeps whatever target it already had.
                    intent.setClass(ctx, cls);
                }
                // Any failure to start the service is swallowed, so callers get no error.
                ctx.startService(intent);
            } catch (Throwable e) {
            }
        }
    }
}
