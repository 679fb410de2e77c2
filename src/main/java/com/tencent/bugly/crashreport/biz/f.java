package com.tencent.bugly.crashreport.biz;

import android.content.Context;

import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.proguard.J;

import java.nio.charset.StandardCharsets;

/** The app's launches: each init records the launch time in the database (module 1001). */
public class f {
    public static final int MODULE = 1001;

    public static void b(Context context, BuglyStrategy strategy) {
        J db = J.a(context, null);
        db.a(MODULE, "launch", String.valueOf(System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8), null,
                true);
    }
}
