package com.quaberel.sdk.core;

import android.content.Context;

/** State shared by the SDK's parts: the app's context and the resolved service. */
public final class CoreState {
    public static Context appContext;
    public static String servicePackageName;
    public static String serviceClassName;
}
