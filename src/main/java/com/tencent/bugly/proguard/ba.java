package com.tencent.bugly.proguard;

import android.content.Context;

/** The SDK's log store: c says whether its log goes up with the reports. */
public class ba {
    public static boolean c = false;
    public static Context context;

    public static void a(Context ctx) {
        context = ctx;
    }
}
