/*
 * Keeps the Context from the first setContext call with a non-null argument; later calls change
 * nothing.
 */
package unnamed;

import android.content.Context;

/** Holds the application context for the trust store helpers. */
public final class AppContextHolder {
    private static volatile Context context;

    private AppContextHolder() {
    }

    public static void setContext(Context ctx) {
        if (context == null && ctx != null) {
            // The application context is kept when present, so no Activity is retained.
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }
}
