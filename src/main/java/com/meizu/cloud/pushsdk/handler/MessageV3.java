/*
 * Holds one push message and carries it between components as a Parcelable. One factory takes
 * delivery ids from the incoming intent and parses the display fields out of the message JSON. The
 * other rebuilds a message from the MPushMessage carried by a notification click. The Parcel
 * constructor and writeToParcel must read and write the same fields in the same order, because a
 * Parcel has no field names; MessageParser depends on this to turn a message into a Base64 string
 * and back. The setters change only ids, timestamp, through message and upload package.
 */
package com.meizu.cloud.pushsdk.handler;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;
import com.meizu.cloud.pushsdk.notification.model.AdvertisementOption;
import com.meizu.cloud.pushsdk.notification.model.BrightRemindSetting;
import com.meizu.cloud.pushsdk.notification.model.NotificationStyle;
import com.meizu.cloud.pushsdk.notification.model.TimeDisplaySetting;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A notification message: ids from the intent, and the display fields parsed from the message JSON
 * (title, content, clickType, activity, url, uriPackageName, params, extra, style, timeDisplay, brightRemind, ad,
 * notifyType, soundTitle).
 */
public class MessageV3 implements Parcelable {
    /**
     * Any of these may be null: JSON fields are read with a null fallback, and the click factory
     * leaves seqId, throughMessage, notificationMessage and selfDefineContent unset.
     */
    private String taskId, seqId, deviceId, title, content, packageName, uploadDataPackageName, pushTimestamp;
    /**
     * notificationMessage keeps the raw JSON text even when parsing fails; throughMessage is the
     * JSON "message" field and selfDefineContent the "extra" field.
     */
    private String throughMessage, notificationMessage, activity, webUrl, uriPackageName, selfDefineContent;
    /**
     * 0 when the JSON has no clickType or could not be parsed.
     */
    private int clickType;
    private long delayedReportMillis;
    private boolean whiteList;
    /**
     * Starts empty and is never reassigned, so getParamsMap never returns null; the Parcel
     * constructor reads entries into this same map.
     */
    private Map<String, String> paramsMap = new HashMap<>();
    /**
     * These settings stay null when their JSON key is missing, except advanceSetting and
     * advanceSettingEx, which are built whenever parsing reaches their lines.
     */
    private NotificationStyle notificationStyle;
    private TimeDisplaySetting timeDisplaySetting;
    private BrightRemindSetting brightRemindSetting;
    private AdvertisementOption advertisementOption;
    private AdvanceSetting advanceSetting;
    private AdvanceSettingEx advanceSettingEx;

    public MessageV3() {
    }

    /** (package, upload package, push timestamp, device id, task id, seq id, message JSON, white-list flag, report delay) */
    public static MessageV3 parse(String packageName, String uploadDataPackageName, String pushTimestamp, String deviceId,
                                  String taskId, String seqId, String json, boolean whiteList, long delayedReportMillis) {
        // Ids are set before parsing, so JSON that fails to parse still yields a message with its
        // ids and the raw text.
        MessageV3 m = new MessageV3();
        m.packageName = packageName;
        m.uploadDataPackageName = uploadDataPackageName;
        m.pushTimestamp = pushTimestamp;
        m.deviceId = deviceId;
        m.taskId = taskId;
        m.seqId = seqId;
        m.whiteList = whiteList;
        m.delayedReportMillis = delayedReportMillis;
        m.parseJson(json);
        return m;
    }

    /** A message rebuilt from the serialized push message of a notification click. */
    public static MessageV3 parse(String packageName, String deviceId, String taskId, MPushMessage pushMessage) {
        // The upload package is the app's own package and the timestamp is the rebuild time.
        // seqId, the raw JSON and all style settings stay null, so BaseNotification.onShown sets
        // no sound, light or vibrate defaults for this message.
        MessageV3 m = new MessageV3();
        m.packageName = packageName;
        m.uploadDataPackageName = packageName;
        m.deviceId = deviceId;
        m.taskId = taskId;
        m.title = pushMessage.getTitle();
        m.content = pushMessage.getContent();
        m.clickType = pushMessage.getClickType();
        m.activity = pushMessage.getActivity();
        m.webUrl = pushMessage.getWebUrl();
        m.uriPackageName = pushMessage.getPackageName();
        // Copies the entries, so later changes to the MPushMessage map do not reach this message.
        if (pushMessage.getParams() != null) m.paramsMap.putAll(pushMessage.getParams());
        m.pushTimestamp = String.valueOf(System.currentTimeMillis());
        return m;
    }

    private void parseJson(String json) {
        // Stored before any check, so the raw text survives null, empty or non-JSON input.
        notificationMessage = json;
        // Null or empty input leaves every display field and setting null and clickType 0.
        if (json == null || json.isEmpty()) return;
        try {
            JSONObject o = new JSONObject(json);
            // The null fallback gives null rather than an empty string for a missing key.
            title = o.optString("title", null);
            content = o.optString("content", null);
            clickType = o.optInt("clickType", 0);
            activity = o.optString("activity", null);
            webUrl = o.optString("url", null);
            uriPackageName = o.optString("uriPackageName", null);
            selfDefineContent = o.optString("extra", null);
            throughMessage = o.optString("message", null);
            JSONObject params = o.optJSONObject("params");
            if (params != null) {
                // Each params value is stored as text; a number or nested object becomes its
                // string form, e.g. {"params":{"n":3}} gives n -> "3".
                for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                    String k = it.next();
                    paramsMap.put(k, params.optString(k));
                }
            }
            JSONObject style = o.optJSONObject("style");
            // baseStyle and innerStyle become 0 when absent.
            if (style != null) notificationStyle = new NotificationStyle(style.optInt("baseStyle"), style.optInt("innerStyle"));
            JSONObject time = o.optJSONObject("timeDisplay");
            // A missing enabled flag gives false, and a missing start or end gives "0".
            if (time != null) timeDisplaySetting = new TimeDisplaySetting(time.optBoolean("enabled"),
                    time.optString("start", "0"), time.optString("end", "0"));
            // Built only when the key exists, so null means the JSON said nothing, while false
            // means the reminder was turned off.
            if (o.has("brightRemind")) brightRemindSetting = new BrightRemindSetting(o.optBoolean("brightRemind"));
            JSONObject ad = o.optJSONObject("ad");
            if (ad != null) advertisementOption = new AdvertisementOption(ad.optString("adPackage", null),
                    ad.optString("adInstallPackage", null));
            JSONObject notifyType = o.optJSONObject("notifyType");
            // Each flag is true unless notifyType sets it to false. For example,
            // {"notifyType":{"sound":false}} gives sound off, lights on and vibrate on, and no
            // notifyType gives all three on.
            advanceSetting = new AdvanceSetting(notifyType == null || notifyType.optBoolean("sound", true),
                    notifyType == null || notifyType.optBoolean("lights", true),
                    notifyType == null || notifyType.optBoolean("vibrate", true));
            // Built with a null sound title when the key is absent.
            advanceSettingEx = new AdvanceSettingEx(o.optString("soundTitle", null));
        } catch (Exception e) {
            // not JSON: the content stays the raw message
        }
    }

    protected MessageV3(Parcel in) {
        taskId = in.readString();
        seqId = in.readString();
        deviceId = in.readString();
        title = in.readString();
        content = in.readString();
        packageName = in.readString();
        uploadDataPackageName = in.readString();
        pushTimestamp = in.readString();
        throughMessage = in.readString();
        notificationMessage = in.readString();
        activity = in.readString();
        webUrl = in.readString();
        uriPackageName = in.readString();
        selfDefineContent = in.readString();
        clickType = in.readInt();
        delayedReportMillis = in.readLong();
        // The boolean travels as an int, 1 for true, as writeToParcel writes it.
        whiteList = in.readInt() == 1;
        in.readMap(paramsMap, getClass().getClassLoader());
        // The casts depend on writeToParcel writing these six objects in this same order.
        notificationStyle = (NotificationStyle) in.readSerializable();
        timeDisplaySetting = (TimeDisplaySetting) in.readSerializable();
        brightRemindSetting = (BrightRemindSetting) in.readSerializable();
        advertisementOption = (AdvertisementOption) in.readSerializable();
        advanceSetting = (AdvanceSetting) in.readSerializable();
        advanceSettingEx = (AdvanceSettingEx) in.readSerializable();
    }

    /**
     * This write order is the layout the Parcel constructor reads back. Adding, removing or
     * reordering a field on one side only shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        dest.writeString(seqId);
        dest.writeString(deviceId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(packageName);
        dest.writeString(uploadDataPackageName);
        dest.writeString(pushTimestamp);
        dest.writeString(throughMessage);
        dest.writeString(notificationMessage);
        dest.writeString(activity);
        dest.writeString(webUrl);
        dest.writeString(uriPackageName);
        dest.writeString(selfDefineContent);
        dest.writeInt(clickType);
        dest.writeLong(delayedReportMillis);
        dest.writeInt(whiteList ? 1 : 0);
        dest.writeMap(paramsMap);
        dest.writeSerializable(notificationStyle);
        dest.writeSerializable(timeDisplaySetting);
        dest.writeSerializable(brightRemindSetting);
        dest.writeSerializable(advertisementOption);
        dest.writeSerializable(advanceSetting);
        dest.writeSerializable(advanceSettingEx);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by MessageParser.parse to rebuild a message from unmarshalled bytes.
     */
    public static final Creator<MessageV3> CREATOR = new Creator<MessageV3>() {
        @Override
        public MessageV3 createFromParcel(Parcel in) {
            return new MessageV3(in);
        }

        @Override
        public MessageV3[] newArray(int size) {
            return new MessageV3[size];
        }
    };

    public String getActivity() { return activity; }
    public AdvanceSetting getAdvanceSetting() { return advanceSetting; }
    public AdvanceSettingEx getAdvanceSettingEx() { return advanceSettingEx; }
    public AdvertisementOption getAdvertisementOption() { return advertisementOption; }
    public BrightRemindSetting getBrightRemindSetting() { return brightRemindSetting; }
    public int getClickType() { return clickType; }
    public String getContent() { return content; }
    public long getDelayedReportMillis() { return delayedReportMillis; }
    public String getDeviceId() { return deviceId; }
    public String getNotificationMessage() { return notificationMessage; }
    public NotificationStyle getNotificationStyle() { return notificationStyle; }
    public String getPackageName() { return packageName; }
    /**
     * Returns the live map, so a caller's changes alter this message and what writeToParcel sends.
     */
    public Map<String, String> getParamsMap() { return paramsMap; }
    public String getPushTimestamp() { return pushTimestamp; }
    public String getSeqId() { return seqId; }
    public String getTaskId() { return taskId; }
    public String getThroughMessage() { return throughMessage; }
    public TimeDisplaySetting getTimeDisplaySetting() { return timeDisplaySetting; }
    public String getTitle() { return title; }
    public String getUploadDataPackageName() { return uploadDataPackageName; }
    public String getUriPackageName() { return uriPackageName; }
    public String getWebUrl() { return webUrl; }
    public String getSelfDefineContent() { return selfDefineContent; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public void setPushTimestamp(String pushTimestamp) { this.pushTimestamp = pushTimestamp; }
    public void setSeqId(String seqId) { this.seqId = seqId; }
    public void setTaskId(String taskId) { this.taskId = taskId; }
    public void setThroughMessage(String throughMessage) { this.throughMessage = throughMessage; }
    public void setUploadDataPackageName(String name) { this.uploadDataPackageName = name; }

    @Override
    public String toString() {
        // Prints only task id, title, content and package; the other fields are left out.
        return "MessageV3{taskId=" + taskId + ", title=" + title + ", content=" + content + ", package=" + packageName + "}";
    }
}
