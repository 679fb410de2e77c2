/*
 * Builds, once at class load, the single HTTP client shared by the other network classes, with a
 * logging interceptor and a network-availability check.
 */
package com.getui.gtc.net;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.LoggerInterceptor;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.util.NetworkUtil;
import com.getui.gtc.logging.GtcLogger;

import java.io.IOException;

public final class HttpClientHolder {

    public static GtHttpClient httpClient;

    static {
        httpClient = new GtHttpClient.Builder()
                .addInterceptor(new LoggerInterceptor(GtcLogger.GtcLoggerHolder.getInstance().logger))
                .addInterceptor(new Interceptor() {
                    @Override
                    public final Response intercept(Chain chain) throws IOException {
                        // 检查网络可用性
                        if (!NetworkUtil.isNetWorkAvailable(GtcProvider.context())) {
                            // Unchecked IllegalStateException rather than IOException, so the
                            // retry loops in ConfigFetcher and ReportSender rethrow it instead of
                            // switching servers.
                            throw new IllegalStateException(StringDecoder._se_v1("").intern());
                        }
                        return chain.proceed(chain.request());
                    }
                })
                .build();
    }
}
