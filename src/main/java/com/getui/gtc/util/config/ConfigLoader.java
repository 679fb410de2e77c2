package com.getui.gtc.util.config;

import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.dyc.ConfigManager;
import com.getui.gtc.dyc.config.SdkConfig;
import com.getui.gtc.logging.GtcLogger;
import com.getui.gtc.net2.ConfigRequester;

import java.util.Map;

/**
 * Loads the area's own cloud config once the ids are known (made by GtcController at start): on the area's worker it
 * asks the config server ({@link ConfigRequester#fetchFromServer}) and merges the answer into the dynamic config
 * under {@link SdkConfig#CONFIG_NAME}, where {@code ConfigApi} readers and listeners find it.
 */
public final class ConfigLoader {

  private ConfigLoader() {
    ScheduleQueue.getInstance().addSchedule(new Runnable() {
      @Override
      public void run() {
        load();
      }
    });
  }

  public static Map<String, String> load() {
    try {
      Map<String, String> config = ConfigRequester.fetchFromServer(null);
      if (config != null) {
        return ConfigManager.getInstance().mergeConfig(SdkConfig.CONFIG_NAME, config, null);
      }
    } catch (Throwable e) {
      GtcLogger.warn(e);
    }
    return null;
  }

  public static final class InstanceHolder {
    private static final ConfigLoader instance = new ConfigLoader();

    public static ConfigLoader getInstance() {
      return instance;
    }
  }
}
