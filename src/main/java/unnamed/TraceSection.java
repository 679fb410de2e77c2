/*
 * Forwards sections to android.os.Trace; isEnabled is true only on Android Q or later while
 * tracing is on.
 */
package unnamed;

import android.os.Build;
import android.os.Trace;

/** System trace sections. */
public final class TraceSection {
    private TraceSection() {
    }

    public static void beginSection(String sectionName) {
        Trace.beginSection(sectionName);
    }

    /**
     * Each call must pair with an earlier beginSection on the same thread.
     */
    public static void endSection() {
        Trace.endSection();
    }

    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Trace.isEnabled();
    }
}
