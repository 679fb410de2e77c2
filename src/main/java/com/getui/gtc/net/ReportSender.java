/*
 * Uploads one report string, tagged by its data source, to a server chosen by ServerManager, using
 * the shared client and an encrypting interceptor. The loop works like the one in ConfigFetcher:
 * an IOException switches to the next server and retries, any other failure is rethrown, and a
 * completed request confirms the server.
 */
package com.getui.gtc.net;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.crypt.GtRASCryptoInterceptor;
import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.config.IdManager;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.logging.GtcLogger;

import java.io.IOException;

import org.json.JSONObject;

public final class ReportSender {

    /**
     * Success means only that execute returned without throwing; the response body and status are
     * never read. Catches Exception, not Throwable, so an Error passes straight out without being
     * logged.
     */
    public static void uploadReport(final String content, final int dataSource) throws Exception {
        final String TAG = StringDecoder._se_v1("").intern();
        while (true) {
            // 解析服务器地址
            String tag = StringDecoder._se_v1("").intern();
            String server = ServerManager.getServer(tag);
            try {
                Request.Builder builder = new Request.Builder()
                        .url(String.format(StringDecoder._se_v1("").intern(), server))
                        .method(StringDecoder._se_v1("").intern());
                MediaType mediaType = MediaType.parse(StringDecoder._se_v1("").intern());
                JSONObject reportData = new JSONObject();
                reportData.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                reportData.put(StringDecoder._se_v1("").intern(), String.valueOf(dataSource));
                reportData.put(StringDecoder._se_v1("").intern(), IdManager.gtcId);
                // The content becomes bytes in the platform default charset, is encoded by IOUtils
                // and is turned back into a String. A null content throws NullPointerException
                // here, which is logged and rethrown.
                reportData.put(StringDecoder._se_v1("").intern(), new String(IOUtils.encode(content.getBytes(), 0), StringDecoder._se_v1("").intern()));
                RequestBody requestBody = RequestBody.create(mediaType, reportData.toString());
                Request request = builder
                        .body(requestBody)
                        .cryptInterceptor(new GtRASCryptoInterceptor(
                                IdManager.cloudSecret,
                                IdManager.cloudKey))
                        .tag(new StringBuilder(StringDecoder._se_v1("").intern()).append(dataSource).append(StringDecoder._se_v1("").intern()).toString())
                        .build();
                // Logs the full report content at debug level before sending.
                GtcLogger.debug(TAG + dataSource + StringDecoder._se_v1("").intern() + content);
                HttpClientHolder.httpClient.newCall(request).execute();
                // The server is confirmed only after a request completes without throwing.
                ServerManager.confirmServer(tag, server);
                return;
            } catch (Exception e) {
                String errMsg = TAG + dataSource + StringDecoder._se_v1("").intern() + e.getMessage();
                // Every failure is logged, whether or not it is retried.
                GtcLogger.warn(errMsg);
                // 网络错误（IO）时切换域名做重试
                if (!(e instanceof IOException)) {
                    throw e;
                }
                // False means no other server is left to try, so the IOException is rethrown.
                if (!ServerManager.switchServer(tag, server)) {
                    throw e;
                }
                final String msg = TAG + dataSource + StringDecoder._se_v1("").intern() + server + StringDecoder._se_v1("").intern() + ServerManager.getServer(tag);
                GtcLogger.warn(msg);
            }
        }
    }
}
