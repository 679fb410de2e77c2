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

public class d {
    private static volatile d a_4;

    public static synchronized d a() {
        d inst;
        synchronized (d.class) {
            inst = a_4;
            if (inst == null) {
                inst = new d();
                a_4 = inst;
            }
        }
        return inst;
    }

    public HttpsURLConnection a(String url)
            throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException {
        HttpsURLConnection conn = com.huawei.updatesdk.net.GzipHttpClient.openSecureConnection(url, com.huawei.updatesdk.base.app.context.AppContext.getInstance().getContext());
        conn.setConnectTimeout(7000);
        conn.setReadTimeout(10000);
        conn.setUseCaches(false);
        conn.setDoInput(true);
        conn.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        conn.setInstanceFollowRedirects(true);
        return conn;
    }

    public static String b() {
        String cacheBase = com.huawei.updatesdk.base.app.context.AppContext.getInstance().getStoragePath();
        if (TextUtils.isEmpty(cacheBase)) {
            return "";
        } else {
            String cacheDir = cacheBase + StringDecoder.decode("").intern();
            File cache = new File(cacheDir);
            if (!cache.exists() && !cache.mkdirs()) {
                return "";
            }
            return cacheDir;
        }
    }
}
