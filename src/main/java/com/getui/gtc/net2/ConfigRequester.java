/*
 * Builds config requests with HttpRequest and runs them through HttpClient.execute, returning the
 * map it produces. fetchFromPs targets a caller-given URL or a ServerManager default, and passes
 * the body to a ResultCallback. fetchFromServer sends the SDK's own IdManager identity. On an I/O
 * error it asks ServerManager to switch servers and calls itself again. A server that answers is
 * confirmed to ServerManager.
 */
package com.getui.gtc.net2;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hcb0f0139;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.config.IdManager;
import com.getui.gtc.logging.GtcLogger;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ConfigRequester {

  /**
   * 按 {@link SdkInfo} 请求配置信息；未设置 psUrl 时使用默认地址。
   *
   * @param sdkInfo {@link SdkInfo}
   * @return config map
   */
  public static Map<String, String> fetchFromPs(
          final SdkInfo sdkInfo, final ResultCallback callback) {
    // This server is only used when sdkInfo has no psUrl. The format string places it into the
    // default URL.
    String server = ServerManager.getServer(Hcb0f0139._se_v1("").intern());
    HttpRequest request =
        new HttpRequest.HttpRequestBuilder()
            .setUrl(
                TextUtils.isEmpty(sdkInfo.getPsUrl())
                    ? String.format(Hcb0f0139._se_v1("").intern(), server)
                    : sdkInfo.getPsUrl())
            .setModule(sdkInfo.getModuleName())
            .setCid(sdkInfo.getCid())
            .setVersion(sdkInfo.getVersion())
            .setAppId(sdkInfo.getAppid())
            .build()
            .setCallback(
                new ConfigCallback() {
                  @Override
                  public void onSuccess(
                      Map<String, String> headers, Map<String, String> responseBody) {

                    // The body is forwarded only when headers is null and the body is non-null.
                    // Every other case returns without calling back, while the caller still gets
                    // execute's return value.
                    if (headers == null) {
                      if (responseBody == null) {
                        return;
                      }
                      if (callback != null) {
                        callback.onResult(responseBody);
                      }
                    }
                  }

                  @Override
                  public void onFailure(String errMsg) {
                    GtcLogger.error(Hcb0f0139._se_v1("").intern() + errMsg);
                  }

                  @Override
                  public void onError(Exception e) {}
                })
            .create();

    return HttpClient.execute(GtcProvider.context(), request);
  }

  /**
   * Receives the config map from fetchFromPs.
   */
  public interface ResultCallback {
    void onResult(Map<String, String> configMap);
  }

  /**
   * 请求配置信息，网络异常时切换服务器后重试。
   *
   * @param callback 回调
   * @return config data
   */
  public static Map<String, String> fetchFromServer(final ConfigCallback callback) {
    // The server is chosen once per call and captured by the callback, so the later confirm and
    // switch calls refer to this server even if ServerManager's choice changes in the meantime.
    String server = ServerManager.getServer(Hcb0f0139._se_v1("").intern());
    // Holds the result of a retry made inside onError, because the anonymous callback cannot
    // assign to a local variable.
    final List<Map<String, String>> retried = new ArrayList<>();
    HttpRequest request =
            new HttpRequest.HttpRequestBuilder()
                    .setModule(Hcb0f0139._se_v1("").intern())
                    .setUrl(
                            String.format(
                                    Hcb0f0139._se_v1("").intern(),
                                    server))
                    .setAppId(IdManager.appId)
                    .setCid(IdManager.gtcId)
                    .setVersion(Hcb0f0139._se_v1("").intern())
                    .build()
                    .setCallback(
                            new ConfigCallback() {
                              @Override
                              public void onSuccess(
                                      Map<String, String> headers, Map<String, String> responseBody) {
                                // Marks this server as working before notifying the caller.
                                ServerManager.confirmServer(Hcb0f0139._se_v1("").intern(), server);
                                if (callback != null) {
                                  callback.onSuccess(headers, responseBody);
                                }
                              }

                              @Override
                              public void onFailure(String errMsg) {
                                GtcLogger.error(Hcb0f0139._se_v1("").intern() + errMsg);
                                if (callback != null) {
                                  callback.onFailure(errMsg);
                                }
                              }

                              @Override
                              public void onError(Exception e) {
                                // Only an IOException triggers a server switch. Other exceptions,
                                // and a switch that returns false, go straight to the caller's
                                // onError.
                                if ((e instanceof IOException)) {
                                  String serverKey = Hcb0f0139._se_v1("").intern();
                                  if (ServerManager.switchServer(serverKey, server)) {
                                    GtcLogger.error(
                                            Hcb0f0139._se_v1("").intern() + server + Hcb0f0139._se_v1("").intern() + ServerManager.getServer(serverKey));
                                    // The retry uses the newly selected server and the same
                                    // callback, so the caller is notified only by the final
                                    // attempt. Retries continue for as long as switchServer keeps
                                    // returning true.
                                    retried.add(fetchFromServer(callback));
                                    return;
                                  }
                                }
                                if (callback != null) {
                                  callback.onError(e);
                                }
                              }
                            })
                    .create();

    Map<String, String> config = HttpClient.execute(GtcProvider.context(), request);
    // If a retry ran, its result replaces the first attempt's. This only happens when the callback
    // fired before execute returned.
    return retried.isEmpty() ? config : retried.get(0);
  }
}
