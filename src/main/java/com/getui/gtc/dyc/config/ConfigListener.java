package com.getui.gtc.dyc.config;

import java.util.Map;

/** Listener an SDK registers for its dynamic configuration: told each time a config is stored. */
public interface ConfigListener {
  void onConfigChanged(String name, Map<String, String> config);
}
