/*
 * Opens HTTPS download connections with fixed settings through one shared instance, and finds the
 * download cache folder under the app's storage path, creating it when it is missing.
 */
package com.huawei.updatesdk.b.d;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

public class DownloadConnection {
    private static volatile DownloadConnection instance;

    /**
     * Creates the instance lazily under the class lock, so callers that race on the first call
     * still share one object.
     */
    public static synchronized DownloadConnection getInstance() {
        DownloadConnection inst;
        synchronized (DownloadConnection.class) {
            inst = instance;
            if (inst == null) {
                inst = new DownloadConnection();
                instance = inst;
            }
        }
        return inst;
    }

    public HttpsURLConnection openConnection(String url)
            throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException {
        HttpsURLConnection conn = com.huawei.updatesdk.net.GzipHttpClient.openSecureConnection(url, com.huawei.updatesdk.base.app.context.AppContext.getInstance().getContext());
        // Connecting gives up after 7 s, and a read gives up after 10 s without data; redirects
        // are then followed automatically.
        conn.setConnectTimeout(7000);
        conn.setReadTimeout(10000);
        conn.setUseCaches(false);
        conn.setDoInput(true);
        conn.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        conn.setInstanceFollowRedirects(true);
        return conn;
    }

    public static String getCacheDir() {
        String cacheBase = com.huawei.updatesdk.base.app.context.AppContext.getInstance().getStoragePath();
        // An empty string, never null, means no cache folder: either the storage path is missing
        // or the folder cannot be created.
        if (TextUtils.isEmpty(cacheBase)) {
            return "";
        } else {
            String cacheDir = cacheBase + StringDecoder.decode("").intern();
            File cache = new File(cacheDir);
            // mkdirs runs only when the folder is absent, so an existing folder is returned as it
            // is.
            if (!cache.exists() && !cache.mkdirs()) {
                return "";
            }
            return cacheDir;
        }
    }
}
