/*
 * Reports whether the device has a connected active network and which ConnectivityManager type it
 * has, treating a null context or an absent connectivity service the same as having no network.
 */
package com.huawei.hms.framework.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
    private NetworkUtil() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        // A null context short-circuits to null rather than calling getSystemService.
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    // ConnectivityManager type of the active network, -1 when there is none.
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is known but not connected also gives -1.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }
}
