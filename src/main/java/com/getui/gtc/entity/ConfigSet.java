/*
 * Turns a string map holding a JSON config document and a delimited list of read item IDs into a
 * ConfigSet, and writes a set back out as JSON. Items are kept in a SparseArray keyed by item ID.
 * parse builds the whole set before applying read flags, so a failed parse yields null rather than
 * a partial set. ConfigItem can also travel through a Parcel, where its constructor and
 * writeToParcel share one fixed field order.
 */
package com.getui.gtc.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.Hcb0f0139;

import com.getui.gtc.logging.GtcLogger;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigSet {

  /**
   * Keyed by itemId. SparseArray keeps its keys in ascending order, so the index-based accessors
   * below walk items by ascending ID, not in JSON array order.
   */
  public SparseArray<ConfigItem> items = new SparseArray<>();
  /**
   * Read from the same JSON key as each item's title, and written back by toJson.
   */
  private String appId;

  /**
   * 解析配置项数据。
   *
   * @param data 配置项数据
   * @return ConfigSet，数据为空或解析失败时返回 null
   */
  public static ConfigSet parse(Map<String, String> data) {
    // configItem key
    final String expireTimeKey = Hcb0f0139._se_v1("").intern(),
        enabledKey = Hcb0f0139._se_v1("").intern(),
        titleKey = Hcb0f0139._se_v1("").intern();

    // A missing or empty document returns null before any parsing starts. A null data map itself
    // is not guarded.
    String jsonStr = data.get(Hcb0f0139._se_v1("").intern());
    if (TextUtils.isEmpty(jsonStr)) {
      return null;
    }

    // Stays null unless every required field of every item is read. Any getString, getInt or
    // getJSONArray failure jumps to the catch and discards the partly built set.
    ConfigSet configSet = null;
    try {
      JSONObject jsonObject = new JSONObject(jsonStr);
      ConfigSet parsed = new ConfigSet();
      parsed.appId = jsonObject.getString(titleKey);
      JSONArray array = jsonObject.getJSONArray(Hcb0f0139._se_v1("").intern());
      if (array != null && array.length() > 0) {
        int length = array.length();
        for (int i = 0; i < length; i++) {
          JSONObject obj = array.getJSONObject(i);
          ConfigItem item = new ConfigItem();
          item.itemId = obj.getInt(Hcb0f0139._se_v1("").intern());
          item.title = obj.getString(titleKey);
          item.url = obj.getString(Hcb0f0139._se_v1("").intern());
          item.type = obj.getString(Hcb0f0139._se_v1("").intern());
          item.name = obj.getString(Hcb0f0139._se_v1("").intern());
          item.content = obj.getString(Hcb0f0139._se_v1("").intern());
          item.extra = obj.getString(Hcb0f0139._se_v1("").intern());
          // These two fields are optional: an absent enabled flag stays false, and an absent
          // expiry stays 0.
          if (obj.has(enabledKey)) {
            item.enabled = obj.getBoolean(enabledKey);
          }
          if (obj.has(expireTimeKey)) {
            String timeoutVal = obj.getString(expireTimeKey);
            // A non-numeric value is logged and leaves 0. For example, "3600" becomes 3600000
            // milliseconds.
            long timeout = 0;
            try {
              // 秒转换为毫秒
              timeout = Long.parseLong(timeoutVal) * 1000;
            } catch (Exception e) {
              GtcLogger.error(e);
            }
            item.expireTime = timeout;
          }
          // If an itemId repeats, the later item overwrites the earlier one.
          parsed.items.put(item.itemId, item);
        }
      }
      // 仅在完整解析成功后返回结果
      configSet = parsed;
    } catch (Throwable e) {
      GtcLogger.error(e);
    }

    String configReadStr = data.get(Hcb0f0139._se_v1("").intern());
    if (configSet != null && !TextUtils.isEmpty(configReadStr)) {
      // 列表中的 ID 对应的配置项标记为 read
      String[] read = configReadStr.split(Hcb0f0139._se_v1("").intern());
      for (String uidStr : read) {
        try {
          ConfigItem read_item = configSet.getItem(Integer.parseInt(uidStr));
          if (read_item != null) {
            read_item.read = true;
          }
        } catch (Exception ignored) {
        }
      }
    }

    return configSet;
  }

  /**
   * Looks up an item by its ID, not its position, and returns null if there is none.
   */
  public final ConfigItem getItem(int uid) {
    return items.get(uid);
  }

  /**
   * Takes a position in the key-sorted array, not an item ID, in the same way as getItemAt.
   */
  public final void removeItem(int index) {
    items.removeAt(index);
  }

  public final ConfigItem getItemAt(int i) {
    return items.get(items.keyAt(i));
  }

  /**
   * Emits items in ascending-ID order. A failure midway is logged, and the JSON built so far is
   * still returned.
   */
  public final String toJson() {
    JSONObject sets = new JSONObject();
    try {
      sets.put(Hcb0f0139._se_v1("").intern(), appId);

      JSONArray items = new JSONArray();
      sets.put(Hcb0f0139._se_v1("").intern(), items);

      int size = this.items.size();
      for (int i = 0; i < size; i++) {
        ConfigSet.ConfigItem item = this.items.get(this.items.keyAt(i));
        items.put(i, new JSONObject(item.toJson()));
      }
    } catch (Exception e) {
      GtcLogger.warn(e);
    }

    return sets.toString();
  }

  public static final class ConfigItem implements Parcelable {
    public static final Creator<ConfigItem> CREATOR =
        new Creator<ConfigItem>() {
          @Override
          public ConfigItem createFromParcel(Parcel in) {
            return new ConfigItem(in);
          }

          @Override
          public ConfigItem[] newArray(int size) {
            return new ConfigItem[size];
          }
        };

    /**
     * 配置项 ID。
     */
    public int itemId;

    public String title;

    public String url;

    public String type;

    public String name;

    public String content;

    public String extra;

    /**
     * 过期时间（毫秒）。
     */
    public long expireTime;

    /**
     * 是否启用。default false
     */
    public boolean enabled;

    /**
     * default false
     */
    public boolean read;

    public ConfigItem() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them: content and extra come
     * before expireTime, and name comes after it. Any mismatch shifts every later value.
     */
    public ConfigItem(Parcel in) {
      itemId = in.readInt();
      title = in.readString();
      url = in.readString();
      type = in.readString();
      content = in.readString();
      extra = in.readString();
      expireTime = in.readLong();
      name = in.readString();
      enabled = in.readByte() != 0;
      read = in.readByte() != 0;
    }

    public final String toJson() {
      JSONObject item = new JSONObject();
      try {
        item.put(Hcb0f0139._se_v1("").intern(), itemId);
        item.put(Hcb0f0139._se_v1("").intern(), title);
        item.put(Hcb0f0139._se_v1("").intern(), url);
        item.put(Hcb0f0139._se_v1("").intern(), type);
        item.put(Hcb0f0139._se_v1("").intern(), name);
        item.put(Hcb0f0139._se_v1("").intern(), enabled);
        item.put(Hcb0f0139._se_v1("").intern(), String.valueOf(expireTime));
        item.put(Hcb0f0139._se_v1("").intern(), extra);
        item.put(Hcb0f0139._se_v1("").intern(), content);
      } catch (Exception e) {
        GtcLogger.warn(e);
      }
      return item.toString();
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // The order here must match the Parcel constructor. Each boolean is written as one byte, and
      // any nonzero byte is read back as true.
      dest.writeInt(itemId);
      dest.writeString(title);
      dest.writeString(url);
      dest.writeString(type);
      dest.writeString(content);
      dest.writeString(extra);
      dest.writeLong(expireTime);
      dest.writeString(name);
      dest.writeByte((byte) (enabled ? 1 : 0));
      dest.writeByte((byte) (read ? 1 : 0));
    }
  }
}
