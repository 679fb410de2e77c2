package unnamed;

import android.os.Build;
import android.os.Trace;

/** System trace sections. */
public final class hg1 {
    private hg1() {
    }

    public static void c(String sectionName) {
        Trace.beginSection(sectionName);
    }

    public static void f() {
        Trace.endSection();
    }

    public static boolean h() {
        return Build.VERSION.SDK_INT >= 29 && Trace.isEnabled();
    }
}
