package unnamed;

import android.os.Build;

/** The device's SDK level (a seam callers can replace). */
public class VersionProvider {
    public int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
