package com.igexin.base.util;

import android.content.Context;

/** Reflection helpers. */
public final class InvokeUtil {
    private InvokeUtil() {
    }

    /** The running application, found through ActivityThread; null when it cannot be reached. */
    public static Context findAppContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Throwable t) {
            return null;
        }
    }
}
