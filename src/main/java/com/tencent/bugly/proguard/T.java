/*
 * Posts a JSON body by HTTP to the server address taken from the system property, with the path
 * appended, and returns the answer as a UTF-8 string. a(context) creates the single instance on
 * its first call, and a() returns that instance, or null before any such call.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The connection to the crash-report server, whose address is a setting (system property bugly.server.url). */
public class T {
    public static final String URL_PROPERTY = "bugly.server.url";
    private static T instance;

    public static synchronized T a(Context context) {
        if (instance == null) {
            instance = new T();
        }
        return instance;
    }

    public static T a() {
        return instance;
    }

    /** Posts the JSON body and returns the server's answer. */
    public String a(String path, String body) throws java.io.IOException {
        URL url = new URL(System.getProperty(URL_PROPERTY, "http://127.0.0.1:8632") + path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws an IOException for an HTTP error status, so the caller sees a
            // failure rather than an error body.
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}
