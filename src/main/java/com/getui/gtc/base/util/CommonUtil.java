/*
 * Thread and process checks: whether the caller runs on the main looper's thread, and whether this
 * process is the app's main one.
 */
package com.getui.gtc.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.getui.gtc.base.GtcProvider;

public final class CommonUtil {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** True when this process is the app's main process (its name is the package name). */
    public static boolean isMainProcess() {
        Context context = GtcProvider.context();
        // With no provider context the answer is false, not an exception.
        if (context == null) {
            return false;
        }
        String name = null;
        // From API 28 the process name comes from Application; older systems search the running
        // processes for this pid.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            name = android.app.Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        // An unknown name counts as the main process. A name such as "pkg:remote" differs from the
        // package name, so it gives false.
        return name == null || name.equals(context.getPackageName());
    }
}
