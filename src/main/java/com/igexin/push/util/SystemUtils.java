package com.igexin.push.util;

import android.app.NotificationManager;
import android.content.Context;

import com.igexin.push.core.PushConfig;

import java.io.File;
import java.util.regex.Pattern;

/** House-keeping and checks PushIntentHandler uses. */
public final class SystemUtils {
    private static final long MAX_AGE_MS = 7L * 24 * 3600 * 1000;
    private static final Pattern HOST = Pattern.compile(
            "^(?=.{1,253}$)([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*$");

    private SystemUtils() {
    }

    /** Deletes cached files (the image cache) older than a week. */
    public static void cleanup() {
        if (PushConfig.imageCacheDir == null) {
            return;
        }
        File[] files = new File(PushConfig.imageCacheDir).listFiles();
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            if (file.isFile() && now - file.lastModified() > MAX_AGE_MS) {
                file.delete();
            }
        }
    }

    /** Whether the app may post notifications. */
    public static boolean isAvailable(Context context) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return manager != null && manager.areNotificationsEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether a link's host is a well-formed host name or address. */
    public static boolean isValidHost(String host) {
        return host != null && HOST.matcher(host).matches();
    }
}
