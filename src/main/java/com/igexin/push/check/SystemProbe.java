package com.igexin.push.check;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Pair;

/** Reads how the app's manifest declares a component. */
public final class SystemProbe {
    private SystemProbe() {
    }

    /** The service's manifest entry (null when not declared) and whether it is enabled. */
    public static Pair<ServiceInfo, Boolean> findServiceFor(Context context, Class<?> cls) {
        try {
            ServiceInfo info = context.getPackageManager().getServiceInfo(new ComponentName(context, cls),
                    PackageManager.GET_META_DATA);
            return new Pair<>(info, info.enabled);
        } catch (Exception e) {
            return new Pair<>(null, false);
        }
    }
}
