package unnamed;

import android.content.Context;

/** Holds the application context for the trust store helpers. */
public final class gs1 {
    private static volatile Context context;

    private gs1() {
    }

    public static void b(Context ctx) {
        if (context == null && ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context a() {
        return context;
    }
}
