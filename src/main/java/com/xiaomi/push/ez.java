/*
 * Decides whether this is the app's main process by finding its own pid among the running app
 * processes and comparing that entry's name with the package name; a missing list or an unlisted
 * pid counts as main.
 */
package com.xiaomi.push;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/** Process checks. */
public class ez {
    /** True in the app's main process, the one that schedules the uploads. */
    public static boolean b(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }
}
