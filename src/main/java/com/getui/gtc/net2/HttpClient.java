package com.getui.gtc.net2;

import android.content.Context;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.net.HttpClientHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a config request through the area's client ({@link HttpClientHolder}): a JSON POST of module, cid, version
 * and appid. The answer is a JSON object {"status": 0, "config": {name: value...}} (status other than 0: "msg" says
 * why). The config entries are returned and handed to the request's callback with the response headers.
 */
public final class HttpClient {

  public static Map<String, String> execute(Context context, HttpRequest request) {
    ConfigCallback callback = request.callback;
    Response response;
    try {
      JSONObject body = new JSONObject();
      body.put("module", request.module);
      body.put("cid", request.cid);
      body.put("version", request.version);
      body.put("appid", request.appId);
      if (context != null) {
        body.put("package", context.getPackageName());
      }
      Request http = new Request.Builder()
          .url(request.url)
          .method("POST")
          .body(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
          .tag("config " + request.module)
          .build();
      response = HttpClientHolder.httpClient.newCall(http).execute();
    } catch (Exception e) {
      if (callback != null) {
        callback.onError(e);
      }
      return null;
    }
    if (!response.isSuccessful()) {
      if (callback != null) {
        callback.onFailure("http " + response.code());
      }
      return null;
    }
    Map<String, String> config = new HashMap<>();
    try {
      JSONObject answer = new JSONObject(response.body().string());
      if (answer.optInt("status", -1) != 0) {
        if (callback != null) {
          callback.onFailure(answer.optString("msg"));
        }
        return null;
      }
      JSONObject entries = answer.optJSONObject("config");
      if (entries != null) {
        for (Iterator<String> it = entries.keys(); it.hasNext(); ) {
          String key = it.next();
          config.put(key, entries.getString(key));
        }
      }
    } catch (Exception e) {
      if (callback != null) {
        callback.onError(e);
      }
      return null;
    }
    if (callback != null) {
      callback.onSuccess(response.headers(), config);
    }
    return config;
  }
}
