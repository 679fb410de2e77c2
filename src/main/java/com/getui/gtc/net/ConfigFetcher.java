/*
 * Fetches one configuration value from a server over an encrypted HTTP request, either directly
 * through fetchConfig or on the shared ScheduleQueue through fetchConfigAsync, which hands the
 * result to a callback. fetchConfig builds a JSON body from the cache key, identifiers read
 * through DimManager and values from IdManager. It sends the body on the shared client in
 * HttpClientHolder and reads the value back from the response under the same keys it sent.
 * ServerManager picks the server: an IOException moves to the next server, and the loop repeats
 * until a value is returned or an error is thrown.
 */
package com.getui.gtc.net;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.http.crypt.PtRASCryptoInterceptor;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.config.IdManager;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.dim.DimConfigLoader;
import com.getui.gtc.logging.GtcLogger;

import java.io.IOException;

import org.json.JSONObject;

public final class ConfigFetcher {

    /**
     * Called only when a fetch succeeds; a failed fetch never reaches it.
     */
    public interface ConfigCallback {
        void onResult(String result);
    }

    /**
     * Runs fetchConfig off the caller's thread. Any Throwable, including a non-zero server status,
     * is only logged, so on failure the callback is simply not called.
     */
    public static void fetchConfigAsync(final String cacheKey, final ConfigCallback callback) {
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public final void run() {
                try {
                    String value = fetchConfig(cacheKey);
                    if (callback != null) {
                        callback.onResult(value);
                    }
                } catch (Throwable e) {
                    GtcLogger.error(StringDecoder._se_v1("").intern() + e.getMessage());
                }
            }
        });
    }

    /**
     * Each pass re-reads the current server for the tag, so after a successful switchServer the
     * next pass targets the new server. Throws on a non-zero status, on a missing response key
     * (the JSON getters throw), or on any error that is not an IOException.
     */
    public static String fetchConfig(String cacheKey) throws Exception {
        final String TAG = StringDecoder._se_v1("").intern();
        while (true) {
            // 解析服务器地址
            String tag = StringDecoder._se_v1("").intern();
            String server = ServerManager.getServer(tag);
            try {
                JSONObject requestBody = new JSONObject();
                requestBody.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                JSONObject data = new JSONObject();
                requestBody.put(TAG, data);
                // 请求与响应中共用的配置键
                String configKey = StringDecoder._se_v1("").intern();
                // A null or empty cache key is left out of the data object rather than sent empty.
                if (!TextUtils.isEmpty(cacheKey)) {
                    data.put(configKey, cacheKey);
                }
                DimConfigLoader.ConfigLoaderHolder.getInstance();
                // Each of the three identifier lookups may fall back to an expired cached value,
                // and a null or empty result is omitted, so the server can receive any subset of
                // these fields.
                String deviceId = (String) DimManager.getInstance().get(
                        new DimRequest.Builder().key(StringDecoder._se_v1("").intern()).useExpiredCacheForReserve(true).build());
                if (!TextUtils.isEmpty(deviceId)) {
                    data.put(StringDecoder._se_v1("").intern(), deviceId);
                }
                data.put(StringDecoder._se_v1("").intern(), IdManager.appId);
                data.put(StringDecoder._se_v1("").intern(), GtcProvider.context().getPackageName());
                data.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                DimConfigLoader.ConfigLoaderHolder.getInstance();
                String clientId = (String) DimManager.getInstance().get(
                        new DimRequest.Builder().key(StringDecoder._se_v1("").intern()).useExpiredCacheForReserve(true).build());
                if (!TextUtils.isEmpty(clientId)) {
                    data.put(StringDecoder._se_v1("").intern(), clientId);
                }
                DimConfigLoader.ConfigLoaderHolder.getInstance();
                String gtappId = (String) DimManager.getInstance().get(
                        new DimRequest.Builder().key(StringDecoder._se_v1("").intern()).useExpiredCacheForReserve(true).build());
                if (!TextUtils.isEmpty(gtappId)) {
                    data.put(StringDecoder._se_v1("").intern(), gtappId);
                }
                String requestData = requestBody.toString();
                Request.Builder builder = new Request.Builder()
                        .url(String.format(StringDecoder._se_v1("").intern(), server))
                        .method(StringDecoder._se_v1("").intern());
                MediaType mediaType = MediaType.parse(StringDecoder._se_v1("").intern());
                RequestBody body = RequestBody.create(mediaType, requestData);
                Request request = builder
                        .body(body)
                        .cryptInterceptor(new PtRASCryptoInterceptor(
                                IdManager.cloudSecret,
                                IdManager.cloudKey))
                        .tag(StringDecoder._se_v1("").intern())
                        .build();
                // Synchronous call on the shared client. With no network, its interceptor throws
                // IllegalStateException, which is not an IOException, so the loop ends without
                // switching servers.
                Response response = HttpClientHolder.httpClient.newCall(request).execute();
                String respStr = response.body().string();
                JSONObject respJson = new JSONObject(respStr);
                int status = respJson.getInt(StringDecoder._se_v1("").intern());
                String msg = respJson.getString(StringDecoder._se_v1("").intern());
                // A non-zero status becomes a plain Exception carrying the server's message, which
                // the catch block rethrows without retrying.
                if (status != 0) {
                    throw new Exception(msg);
                }
                // TAG and configKey are the same keys used to build the request, so the value is
                // read from the mirrored response structure.
                return respJson.getJSONObject(TAG).getString(configKey);
            } catch (Throwable e) {
                // 网络错误（IO）时切换域名做重试
                if (!(e instanceof IOException)) {
                    throw e;
                }
                // False means no other server is left to try, so the original IOException is
                // rethrown; otherwise the switch is logged and the loop tries again.
                if (!ServerManager.switchServer(tag, server)) {
                    throw e;
                }
                GtcLogger.error(StringDecoder._se_v1("").intern() + server + StringDecoder._se_v1("").intern() + ServerManager.getServer(tag));
            }
        }
    }
}
