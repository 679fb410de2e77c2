/*
 * Returns the application context of a context, or the context itself when it has none, and null
 * for null.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

public class ca {
    /** The application context of the context. */
    public static Context a(Context context) {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app == null ? context : app;
    }
}
