package com.vivo.push;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Background work on one worker thread, and posts to the main thread.
 */
public final class TaskExecutor {
    /** Where background work runs; a test may set a direct executor. */
    public static Executor background = Executors.newSingleThreadExecutor();
    private static Handler mainHandler;

    private TaskExecutor() {
    }

    public static void execute(Runnable runnable) {
        background.execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        execute(runnable);
    }

    public static void post(Runnable runnable) {
        synchronized (TaskExecutor.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }
}
