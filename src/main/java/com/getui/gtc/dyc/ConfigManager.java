/*
 * Each name is stored in the "gtc_dyc" preferences as a JSON string of the form {"time": ms,
 * "config": {key: value}}. Reads and writes of these entries lock the instance. The network fetch
 * in getConfig runs outside the lock, so a slow host does not block other readers. Both putConfig
 * and mergeConfig store an entry and notify the dispatcher's listeners, after which the entry
 * counts as fresh again.
 */
package com.getui.gtc.dyc;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.config.SdkConfig;
import com.getui.gtc.dyc.util.logging.GtcLogger;
import com.getui.gtc.net2.ConfigCallback;
import com.getui.gtc.net2.HttpClient;
import com.getui.gtc.net2.HttpRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The dynamic configuration: one config (name -> value entries) per name, kept in the app's private preferences
 * with the time it was fetched. {@link #getConfig} answers the kept config while it is younger than the SDK's
 * cache time; past it, the config is fetched again (api host, then the backup host if that gave nothing) and the
 * answer is merged over the kept entries. When no fetch succeeds the kept config, even expired, is answered.
 */
public final class ConfigManager {

  private static final String PREFS = "gtc_dyc";
  private static final ConfigManager INSTANCE = new ConfigManager();

  public static ConfigManager getInstance() {
    return INSTANCE;
  }

  public synchronized Map<String, Map<String, String>> getAllConfigs() {
    Map<String, Map<String, String>> all = new HashMap<>();
    // Every preference key is treated as a config name; a name whose stored text does not parse
    // gives null and is left out.
    for (String name : prefs().getAll().keySet()) {
      Map<String, String> config = getConfigByName(name);
      if (config != null) {
        all.put(name, config);
      }
    }
    return all;
  }

  public synchronized Map<String, String> getConfigByName(String name) {
    JSONObject entry = entry(name);
    // An entry without a "config" object gives an empty map; null means only that the entry is
    // missing or unreadable.
    return entry == null ? null : toMap(entry.optJSONObject("config"));
  }

  /**
   * Replaces the whole config rather than merging, and restamps its time.
   */
  public synchronized void putConfig(String name, Map<String, String> config) {
    store(name, config);
    ConfigDispatcher.getInstance().dispatch(name, config);
  }

  public Map<String, String> getConfig(SdkConfig sdkConfig) {
    String name = sdkConfig.getTag();
    JSONObject entry;
    // The lock covers only the read, so two callers may fetch the same expired config at the same
    // time.
    synchronized (this) {
      entry = entry(name);
    }
    // A missing "time" reads as 0, so the entry looks long expired. For example, with a cache time
    // of 3600000 and an entry stored 1000 ms ago, the kept config is answered.
    if (entry != null && System.currentTimeMillis() - entry.optLong("time") < sdkConfig.getCacheTimeMillis()) {
      return toMap(entry.optJSONObject("config"));
    }
    Map<String, String> fetched = fetch(sdkConfig, sdkConfig.getApiHost());
    // The backup host is tried only when the api host gave null. An empty but successful answer
    // counts as a result.
    if (fetched == null && !TextUtils.isEmpty(sdkConfig.getBackupHost())) {
      fetched = fetch(sdkConfig, sdkConfig.getBackupHost());
    }
    if (fetched == null) {
      return entry == null ? null : toMap(entry.optJSONObject("config"));
    }
    return mergeConfig(name, fetched, sdkConfig);
  }

  /** Merges {@code fetched} over the entries kept under {@code name}, stores the result and tells the listeners. */
  public Map<String, String> mergeConfig(String name, Map<String, String> fetched, SdkConfig sdkConfig) {
    Map<String, String> merged;
    // Reading, merging and storing under one lock keeps concurrent merges from losing keys. For
    // example, kept {a:1,b:2} with fetched {b:3,c:4} stores {a:1,b:3,c:4}.
    synchronized (this) {
      merged = getConfigByName(name);
      if (merged == null) {
        merged = new HashMap<>();
      }
      merged.putAll(fetched);
      store(name, merged);
    }
    // Listeners are called outside the lock. The SDK's own listener runs first, then the
    // dispatcher; a listener registered in both places is called twice.
    if (sdkConfig != null && sdkConfig.getListener() != null) {
      sdkConfig.getListener().onConfigChanged(name, merged);
    }
    ConfigDispatcher.getInstance().dispatch(name, merged);
    return merged;
  }

  private Map<String, String> fetch(final SdkConfig sdkConfig, String url) {
    HttpRequest request = new HttpRequest.HttpRequestBuilder()
        .setUrl(url)
        .setModule(sdkConfig.getTag())
        .setAppId(sdkConfig.getAppId())
        .setCid(sdkConfig.getAppKey())
        .build()
        .setCallback(new ConfigCallback() {
          // The config is taken from execute's return value, so nothing is needed here.
          @Override
          public void onSuccess(Map<String, String> headers, Map<String, String> body) {
          }

          @Override
          public void onFailure(String errMsg) {
            GtcLogger.logError("config " + sdkConfig.getTag() + ": " + errMsg);
          }

          @Override
          public void onError(Exception e) {
            GtcLogger.logWarning(e);
          }
        })
        .create();
    // The call blocks until the answer is read, so getConfig must not run where blocking matters.
    return HttpClient.execute(GtcProvider.context(), request);
  }

  private void store(String name, Map<String, String> config) {
    try {
      JSONObject entry = new JSONObject();
      entry.put("time", System.currentTimeMillis());
      entry.put("config", new JSONObject(config));
      // The apply call writes to disk in the background, but the new value is readable at once.
      prefs().edit().putString(name, entry.toString()).apply();
    } catch (Exception e) {
      GtcLogger.logError(e);
    }
  }

  private JSONObject entry(String name) {
    String s = prefs().getString(name, null);
    if (s == null) {
      return null;
    }
    try {
      return new JSONObject(s);
    } catch (Exception e) {
      GtcLogger.logError(e);
      return null;
    }
  }

  private static Map<String, String> toMap(JSONObject json) {
    Map<String, String> map = new HashMap<>();
    if (json != null) {
      for (Iterator<String> it = json.keys(); it.hasNext(); ) {
        String key = it.next();
        // Values that are not strings, such as numbers, are kept as their text.
        map.put(key, json.optString(key));
      }
    }
    return map;
  }

  private static SharedPreferences prefs() {
    return GtcProvider.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }
}
