package com.huawei.hms.framework.network.grs.https;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.util.UserAgentUtils;
import com.huawei.hms.framework.network.grs.ssl.GrsSslUtils;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * Class for the connector Implementation
 */
public class GrsHttpsConnector {

    /**
     * Opens an https connection with the GRS socket factory and hostname verifier
     *
     * @param url https address
     * @param context Global information about an application environment.
     * @return httpsUrlConnection, or null if the address is empty or not https
     * @throws IOException IOException
     */
    public static HttpsURLConnection openHttpsConnection(String url, Context context, String appName)
            throws IOException {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        URL delegate = new URL(url);
        HttpsURLConnection httpsUrlConnection;
        URLConnection connection = delegate.openConnection();
        String tag = StringDecoder._se_v1("").intern();
        if (connection instanceof HttpsURLConnection) {
            httpsUrlConnection = (HttpsURLConnection) connection;
            try {
                httpsUrlConnection.setSSLSocketFactory(GrsSslUtils.createSslSocketFactory(context));
                httpsUrlConnection.setHostnameVerifier(GrsSslUtils.createHostnameVerifier());
            } catch (IllegalArgumentException exception) {
                Logger.w(tag, StringDecoder._se_v1("").intern());
            }
            httpsUrlConnection.setConnectTimeout(10000);
            httpsUrlConnection.setReadTimeout(10000);
            String headerValue = UserAgentUtils.getUserAgent(context, StringDecoder._se_v1("").intern(), appName);
            Logger.d(tag, StringDecoder._se_v1("").intern() + headerValue);
            httpsUrlConnection.setRequestProperty(StringDecoder._se_v1("").intern(), headerValue);
        } else {
            Logger.w(tag, StringDecoder._se_v1("").intern());
            return null;
        }
        return httpsUrlConnection;
    }
}
