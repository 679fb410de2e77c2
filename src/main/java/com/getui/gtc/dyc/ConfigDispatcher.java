/*
 * Holds config listeners in one shared list and calls each of them when ConfigManager stores a
 * config under a name.
 */
package com.getui.gtc.dyc;

import com.getui.gtc.dyc.config.ConfigListener;
import com.getui.gtc.dyc.util.logging.GtcLogger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the listeners of the dynamic configuration and tells them when a config changes. */
public final class ConfigDispatcher {

  private static final ConfigDispatcher INSTANCE = new ConfigDispatcher();

  /**
   * A copy-on-write list lets a listener add or remove listeners during a dispatch; each dispatch
   * walks a snapshot of the list.
   */
  private final List<ConfigListener> listeners = new CopyOnWriteArrayList<>();

  public static ConfigDispatcher getInstance() {
    return INSTANCE;
  }

  public void addListener(ConfigListener listener) {
    // Null listeners are dropped, and a listener already present is not added twice.
    if (listener != null && !listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removeListener(ConfigListener listener) {
    listeners.remove(listener);
  }

  /**
   * Each listener is called in its own try block, so one that throws does not stop the listeners
   * after it.
   */
  void dispatch(String name, Map<String, String> config) {
    for (ConfigListener listener : listeners) {
      try {
        listener.onConfigChanged(name, config);
      } catch (Throwable t) {
        GtcLogger.logWarning(t);
      }
    }
  }
}
