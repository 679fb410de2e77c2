package com.tencent.bugly.proguard;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/** The strategy the crash-report server gave: which module ids are switched off. */
public class H {
    private static H instance;
    private final Set<Integer> disabled = new HashSet<>();

    public static synchronized H a(Context context) {
        if (instance == null) {
            instance = new H();
        }
        return instance;
    }

    /** True when the module may run. */
    public synchronized boolean a(int moduleId) {
        return !disabled.contains(moduleId);
    }

    public synchronized void a(Set<Integer> disabledIds) {
        disabled.clear();
        disabled.addAll(disabledIds);
    }
}
