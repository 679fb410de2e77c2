package unnamed;

import android.content.Context;

/** Keeps the application context for the SDK once initialised. */
public final class SdkInitializer {
    private static volatile Context context;

    private SdkInitializer() {
    }

    public static void init(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
