/*
 * Turns a server-supplied app config map into entries on the DimManager singleton. Building the
 * single instance through ConfigLoaderHolder requests config via ConfigRequester. The map that
 * request returns is passed to loadConfig, and so is the map handed to the success callback;
 * loadConfig can also be called directly. Five config keys are read, each in its own try block.
 * Three of them hold delimited lists whose entries pair a short key with a number, and expandKeys
 * turns the short key into zero or more target keys. Parse errors go to GtcLogger.warn instead of
 * propagating.
 */
package com.getui.gtc.dim;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.net2.ConfigCallback;
import com.getui.gtc.net2.ConfigRequester;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.logging.GtcLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DimConfigLoader {

  /**
   * Runs only when ConfigLoaderHolder is initialized. On success loadConfig runs twice: once on
   * what fetchFromServer returns and again on appConfig inside onSuccess.
   */
  private DimConfigLoader() {
    loadConfig(ConfigRequester.fetchFromServer(new ConfigCallback() {
      @Override
      public void onSuccess(Map<String, String> config, Map<String, String> appConfig) {
        loadConfig(appConfig);
      }

      @Override
      public void onFailure(String msg) {

      }

      @Override
      public void onError(Exception e) {
      }
    }));
  }

  /**
   * 将配置中的简写 key 展开为对应的 key 列表，未识别的 key 返回空列表
   *
   * @param key 配置中的简写 key
   * @return 展开后的 key 列表
   */
  private static List<String> expandKeys(String key) {
    // The list is always new and mutable. A key with no matching case, or whose hash matches but
    // whose text differs, leaves it empty, so callers write nothing for that entry. A null key
    // throws NullPointerException at hashCode.
    List<String> keys = new ArrayList<>();
    // 先按 hashCode 分派，再比较字符串本身
    switch (key.hashCode()) {
      case -2067590209:
        // The equals check is what decides the match, since unrelated strings can share a hash
        // code.
        if (key.equals(StringDecoder._se_v1("").intern())) {
          keys.add(StringDecoder._se_v1("").intern());
        }
        break;
      case -1969347631:
        if (key.equals(StringDecoder._se_v1("").intern())) {
          keys.add(StringDecoder._se_v1("").intern());
        }
        break;
      case -1340280539:
        if (key.equals(StringDecoder._se_v1("").intern())) {
          keys.add(StringDecoder._se_v1("").intern());
        }
        break;
      case -57967328:
        if (key.equals(StringDecoder._se_v1("").intern())) {
          keys.add(StringDecoder._se_v1("").intern());
        }
        break;
      // Some short keys expand to several targets: this case adds two, while the 3236040, 3236474
      // and 100017508 cases add three each.
      case 3367:
        if (key.equals(StringDecoder._se_v1("").intern())) {
          keys.add(StringDecoder._se_v1("").intern());
          keys.add(StringDecoder._se_v1("").intern());
        }
        break;
      case 107855:
        if (key.equals(StringDecoder._se_v1("").intern())) {
          keys.add(StringDecoder._se_v1("").intern());
          keys.add(StringDecoder._se_v1("").intern());
        }
        break;
      case 113104:
        if (key.equals(StringDecoder._se_v1("").intern())) {
          keys.add(StringDecoder._se_v1("").intern());
        }
        break;
      case 114381:
        if (key.equals(StringDecoder._se_v1("").intern())) {
          keys.add(StringDecoder._se_v1("").intern());
        }
        break;
      case 3049826:
        if (key.equals(StringDecoder._se_v1("").intern())) {
          keys.add(StringDecoder._se_v1("").intern());
          keys.add(StringDecoder._se_v1("").intern());
        }
        break;
      case 3236040:
        if (key.equals(StringDecoder._se_v1("").intern())) {
          keys.add(StringDecoder._se_v1("").intern());
          keys.add(StringDecoder._se_v1("").intern());
          keys.add(StringDecoder._se_v1("").intern());
        }
        break;
      case 3236474:
        if (key.equals(StringDecoder._se_v1("").intern())) {
          keys.add(StringDecoder._se_v1("").intern());
          keys.add(StringDecoder._se_v1("").intern());
          keys.add(StringDecoder._se_v1("").intern());
        }
        break;
      case 3403373:
        if (key.equals(StringDecoder._se_v1("").intern())) {
          keys.add(StringDecoder._se_v1("").intern());
        }
        break;
      case 34872228:
        if (key.equals(StringDecoder._se_v1("").intern())) {
          keys.add(StringDecoder._se_v1("").intern());
        }
        break;
      case 93997959:
        if (key.equals(StringDecoder._se_v1("").intern())) {
          keys.add(StringDecoder._se_v1("").intern());
        }
        break;
      case 100017508:
        if (key.equals(StringDecoder._se_v1("").intern())) {
          keys.add(StringDecoder._se_v1("").intern());
          keys.add(StringDecoder._se_v1("").intern());
          keys.add(StringDecoder._se_v1("").intern());
        }
        break;
      case 104069929:
        if (key.equals(StringDecoder._se_v1("").intern())) {
          keys.add(StringDecoder._se_v1("").intern());
        }
        break;
      case 312410100:
        if (key.equals(StringDecoder._se_v1("").intern())) {
          keys.add(StringDecoder._se_v1("").intern());
        }
        break;
      case 343836312:
        if (key.equals(StringDecoder._se_v1("").intern())) {
          keys.add(StringDecoder._se_v1("").intern());
        }
        break;
      case 440309782:
        if (key.equals(StringDecoder._se_v1("").intern())) {
          keys.add(StringDecoder._se_v1("").intern());
        }
        break;
      case 554360568:
        if (key.equals(StringDecoder._se_v1("").intern())) {
          keys.add(StringDecoder._se_v1("").intern());
        }
        break;
      case 722989291:
        if (key.equals(StringDecoder._se_v1("").intern())) {
          keys.add(StringDecoder._se_v1("").intern());
        }
        break;
      case 786283638:
        if (key.equals(StringDecoder._se_v1("").intern())) {
          keys.add(StringDecoder._se_v1("").intern());
        }
        break;
      case 1400869784:
        if (key.equals(StringDecoder._se_v1("").intern())) {
          keys.add(StringDecoder._se_v1("").intern());
        }
        break;
      case 1843485230:
        if (key.equals(StringDecoder._se_v1("").intern())) {
          keys.add(StringDecoder._se_v1("").intern());
        }
        break;
      case 2143468284:
        if (key.equals(StringDecoder._se_v1("").intern())) {
          keys.add(StringDecoder._se_v1("").intern());
        }
        break;
      default:
        break;
    }

    return keys;
  }

  /**
   * Null or empty maps return at once. Each config key is handled in a separate try, so a bad
   * value under one key does not stop the others. Within a list, though, an exception skips the
   * remaining entries of that list, and entries already processed stay written.
   */
  public static void loadConfig(Map<String, String> appConfig) {
    // Key names and separators are decoded on every call rather than held in fields.
    final String DIM_NAME_DUPLICATOR = StringDecoder._se_v1("").intern();
    final String DIM_NAME_CELL = StringDecoder._se_v1("").intern();
    final String KEY_DUPLICATOR_REPORT_INTERVAL = StringDecoder._se_v1("").intern();
    final String KEY_CELL_REFRESH_INTERVAL_CONFIG = StringDecoder._se_v1("").intern();
    final String KEY_DM_ROUTE_POLICY_FLY = StringDecoder._se_v1("").intern();
    final String KEY_DANGER_POLICY = StringDecoder._se_v1("").intern();
    final String KEY_DANGER_PREPARED = StringDecoder._se_v1("").intern();
    final String SPLIT = StringDecoder._se_v1("").intern();
    final String INTERVAL_SEPARATOR = StringDecoder._se_v1("").intern();

    if (appConfig == null || appConfig.size() <= 0) {
      return;
    }
    try {
      // 每一项为 "key<分隔符>数值" 或单独的数值；数值乘以 1000 后写入
      if (appConfig.containsKey(KEY_DANGER_PREPARED)) {
        String value = appConfig.get(KEY_DANGER_PREPARED);
        // split treats SPLIT as a regular expression. Trailing empty entries are dropped, but an
        // empty middle entry that lacks the separator reaches parseLong and throws.
        String[] values = value.split(SPLIT);
        for (int i = 0, length = values.length; i < length; i++) {
          String eventLegal = values[i];
          String dimType = StringDecoder._se_v1("").intern();
          // Example: an entry made of a known key, the separator and 30 writes "30000" under every
          // key expandKeys returns. A bare 30 writes "30000" with dimType as both arguments.
          if (eventLegal.contains(INTERVAL_SEPARATOR)) {
            // If the separator appears more than once, only the first two pieces are read. If
            // nothing follows it, result[1] does not exist and the ArrayIndexOutOfBoundsException
            // ends this block.
            String[] result = eventLegal.split(INTERVAL_SEPARATOR);
            List<String> events = expandKeys(result[0]);
            // The multiplication by 1000 wraps silently for values above Long.MAX_VALUE / 1000,
            // about 9.2e15.
            long timestamp = Long.parseLong(result[1]);
            for (String event : events) {
              DimManager.getInstance()
                  .set(dimType, event, String.valueOf(timestamp * 1000L));
            }
          } else {
            long timestamp = Long.parseLong(eventLegal);
            DimManager.getInstance()
                .set(dimType, dimType, String.valueOf(timestamp * 1000L));
          }
        }
      }
    } catch (Throwable tr) {
      GtcLogger.warn(tr);
    }

    // Same parsing and scaling as the block above, applied to a different config key and dimType.
    try {
      if (appConfig.containsKey(KEY_DANGER_POLICY)) {
        String value = appConfig.get(KEY_DANGER_POLICY);
        String[] values = value.split(SPLIT);
        for (int i = 0, length = values.length; i < length; i++) {
          String eventLegal = values[i];
          String dimType = StringDecoder._se_v1("").intern();
          if (eventLegal.contains(INTERVAL_SEPARATOR)) {
            String[] result = eventLegal.split(INTERVAL_SEPARATOR);
            List<String> events = expandKeys(result[0]);
            long timestamp = Long.parseLong(result[1]);
            for (String event : events) {
              DimManager.getInstance()
                  .set(dimType, event, String.valueOf(timestamp * 1000L));
            }
          } else {
            long timestamp = Long.parseLong(eventLegal);
            DimManager.getInstance()
                .set(dimType, dimType, String.valueOf(timestamp * 1000L));
          }
        }
      }
    } catch (Throwable tr) {
      GtcLogger.warn(tr);
    }

    try {
      // 与上面相同的格式，但数值按整数原样写入
      if (appConfig.containsKey(KEY_DM_ROUTE_POLICY_FLY)) {
        String value = appConfig.get(KEY_DM_ROUTE_POLICY_FLY);
        String[] values = value.split(SPLIT);
        for (int i = 0, length = values.length; i < length; i++) {
          String eventLegal = values[i];
          String dimType = StringDecoder._se_v1("").intern();
          if (eventLegal.contains(INTERVAL_SEPARATOR)) {
            String[] result = eventLegal.split(INTERVAL_SEPARATOR);
            List<String> events = expandKeys(result[0]);
            // Values outside the int range make parseInt throw, which ends this block.
            int miniFly = Integer.parseInt(result[1]);
            for (String event : events) {
              DimManager.getInstance()
                  .set(dimType, event, String.valueOf(miniFly));
            }
          } else {
            int miniFly = Integer.parseInt(eventLegal);
            DimManager.getInstance()
                .set(dimType, dimType, String.valueOf(miniFly));
          }
        }
      }
    } catch (Throwable tr) {
      GtcLogger.warn(tr);
    }

    try {
      if (appConfig.containsKey(KEY_CELL_REFRESH_INTERVAL_CONFIG)) {
        String value = appConfig.get(KEY_CELL_REFRESH_INTERVAL_CONFIG);
        // The raw string is stored unparsed, with DIM_NAME_CELL as both arguments. A key present
        // with a null value passes null to set.
        DimManager.getInstance().set(DIM_NAME_CELL, DIM_NAME_CELL, value);
      }
    } catch (Throwable tr) {
      GtcLogger.warn(tr);
    }
    try {
      if (appConfig.containsKey(KEY_DUPLICATOR_REPORT_INTERVAL)) {
        String value = appConfig.get(KEY_DUPLICATOR_REPORT_INTERVAL);
        // Same as the cell block: the value is stored as is, keyed by DIM_NAME_DUPLICATOR twice.
        DimManager.getInstance().set(DIM_NAME_DUPLICATOR, DIM_NAME_DUPLICATOR, value);
      }
    } catch (Throwable tr) {
      GtcLogger.warn(tr);
    }
  }

  public static final class ConfigLoaderHolder {

    /**
     * Created when ConfigLoaderHolder is first initialized, which also starts the config request
     * in the constructor. The JVM runs that class initialization once.
     */
    private static final DimConfigLoader instance = new DimConfigLoader();

    public static DimConfigLoader getInstance() {
      return instance;
    }
  }
}
