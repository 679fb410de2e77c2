package com.getui.gtc.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.GtHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server lists of the area, by tag. The build-in lists come from {@link #addBuildInServerMap}; a server that
 * answered ({@link #confirmServer}) is remembered and tried first from then on ({@link #updateConfigServerMap});
 * {@link #switchServer} moves a tag to its next server after a network failure. A tag with no usable server
 * answers the server set by the system property {@value GtHttpClient#SERVER_PROPERTY}.
 */
public final class ServerManager {

  private static final String PREFS = "gtc_servers";
  private static final Map<String, List<String>> buildIn = new HashMap<>();
  private static final Map<String, List<String>> servers = new HashMap<>();
  private static final Map<String, Integer> current = new HashMap<>();

  public static synchronized void addBuildInServerMap(Map<String, List<String>> map) {
    for (Map.Entry<String, List<String>> e : map.entrySet()) {
      List<String> list = new ArrayList<>();
      for (String s : e.getValue()) {
        if (!TextUtils.isEmpty(s) && !list.contains(s.trim())) {
          list.add(s.trim());
        }
      }
      buildIn.put(e.getKey(), list);
      servers.put(e.getKey(), new ArrayList<>(list));
      current.put(e.getKey(), 0);
    }
  }

  /** Puts each tag's confirmed server (kept from an earlier run) in front of its build-in list. */
  public static synchronized void updateConfigServerMap() {
    SharedPreferences sp = prefs();
    for (Map.Entry<String, List<String>> e : buildIn.entrySet()) {
      List<String> list = new ArrayList<>(e.getValue());
      String confirmed = sp == null ? null : sp.getString(e.getKey(), null);
      if (!TextUtils.isEmpty(confirmed)) {
        list.remove(confirmed);
        list.add(0, confirmed);
      }
      servers.put(e.getKey(), list);
      current.put(e.getKey(), 0);
    }
  }

  public static synchronized String getServer(String tag) {
    List<String> list = servers.get(tag);
    if (list == null || list.isEmpty()) {
      return System.getProperty(GtHttpClient.SERVER_PROPERTY, "");
    }
    Integer i = current.get(tag);
    return list.get(i == null || i >= list.size() ? 0 : i);
  }

  /**
   * After {@code failed} failed for {@code tag}: moves to the next server. Answers whether there is another server
   * to try (true also when another caller has switched already); false once the list is used up (it starts over).
   */
  public static synchronized boolean switchServer(String tag, String failed) {
    List<String> list = servers.get(tag);
    if (list == null || list.isEmpty()) {
      return false;
    }
    if (!TextUtils.equals(getServer(tag), failed)) {
      return true;
    }
    int next = list.indexOf(failed) + 1;
    if (next <= 0 || next >= list.size()) {
      current.put(tag, 0);
      return false;
    }
    current.put(tag, next);
    return true;
  }

  /** Records that {@code server} answered for {@code tag}: it stays the tag's server and is tried first next run. */
  public static synchronized void confirmServer(String tag, String server) {
    List<String> list = servers.get(tag);
    if (list != null && list.contains(server)) {
      current.put(tag, list.indexOf(server));
      SharedPreferences sp = prefs();
      if (sp != null) {
        sp.edit().putString(tag, server).apply();
      }
    }
  }

  private static SharedPreferences prefs() {
    Context c = GtcProvider.context();
    return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }
}
