package com.xiaomi.push;

import android.content.Context;

import com.xiaomi.stats.upload.UploadManager;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** Stats cache helpers: the app key, cache file checks and listing, and the upload to the statistics server. */
public class aq {
    /** Where the statistics server is: a setting (system property xiaomi.stats.url), this machine by default. */
    public static final String URL_PROPERTY = "xiaomi.stats.url";

    /** The app's key text (its package name), also the stats config's app name. */
    public static String a(Context context) {
        return context.getPackageName();
    }

    /** The 16-byte encryption key made from the key text. */
    public static byte[] a(String content) {
        try {
            return MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /** True while the cache file is missing or below the configured maximum size. */
    public static boolean a(Context context, String path) {
        File file = new File(path);
        return !file.exists() || file.length() < UploadManager.getInstance(context).getConfig().maxSize;
    }

    /** Records that the cache directory is being uploaded now (read back through at). */
    public static void a(Context context, String prefs, String key) {
        context.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit()
                .putLong(key, System.currentTimeMillis()).apply();
    }

    /** The cache files in the directory; empty files (the lock files) are left out. */
    public static File[] b(Context context, String dir) {
        File root = context.getExternalFilesDir(dir);
        File[] files = root == null ? null : root.listFiles();
        if (files == null) {
            return null;
        }
        List<File> out = new ArrayList<>();
        for (File f : files) {
            if (f.isFile() && f.length() > 0) {
                out.add(f);
            }
        }
        return out.toArray(new File[0]);
    }

    /** Sends the JSON lines to the statistics server, one per line. */
    public static void a(Context context, List<String> lines) {
        if (lines == null || lines.isEmpty()) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            URL url = new URL(System.getProperty(URL_PROPERTY, "http://127.0.0.1:8631/stats") + "?app="
                    + context.getPackageName());
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            com.xiaomi.channel.commonutils.logger.b.c("stats upload " + lines.size() + " -> " + code);
        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.b.a("stats upload failed", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
