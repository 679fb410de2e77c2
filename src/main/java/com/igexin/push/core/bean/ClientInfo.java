/*
 * Captures the client's identity and environment from the static fields of PushConfig at
 * construction and serializes it to a nested JSON string. The constructor takes its snapshot once,
 * including the timestamp, so a later toJsonString reports values as of construction, except those
 * it reads live. The values read live at serialization are the IMEI, MAC, device serial, network
 * type, operator, notification state and local time. Null fields are written as empty strings, so
 * each key in the inner object is present.
 */
package com.igexin.push.core.bean;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hcb0f0139;

import com.igexin.push.check.DeviceInfoUtil;
import com.igexin.push.check.IntentUtils;
import com.igexin.push.core.AppContext;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain data holder with public fields; deviceId is not set by the constructor and stays null
 * unless a caller assigns it.
 */
public final class ClientInfo {
    public String appId;
    public String clientId;
    public String sessionKey;
    public String appKey = Hcb0f0139._se_v1("").intern();
    public String deviceToken;
    public String channelId;
    public String deviceId;
    public String networkType;
    public String osVersion;
    public String extra;
    public String sdkVersion;
    public long timestamp;
    public String pushMode;
    public String packageName;
    public String appVersion;

    public ClientInfo() {
        if (PushConfig.appKeySuffix != null) {
            // The suffix is appended after a separator only when PushConfig.appKeySuffix is
            // non-null; otherwise appKey keeps its default.
            this.appKey += Hcb0f0139._se_v1("").intern() + PushConfig.appKeySuffix;
        }
        this.sessionKey = Hcb0f0139._se_v1("").intern();
        this.appId = PushConfig.appId;
        this.clientId = PushConfig.clientId;
        this.channelId = PushConfig.channelId;
        this.deviceToken = PushConfig.deviceToken;
        this.networkType = Hcb0f0139._se_v1("").intern();
        this.osVersion = Hcb0f0139._se_v1("").intern() + Build.VERSION.RELEASE;
        this.extra = Hcb0f0139._se_v1("").intern();
        this.sdkVersion = PushConfig.sdkVersion;
        // Time of construction in milliseconds, later sent as a string in the outer JSON object.
        this.timestamp = System.currentTimeMillis();
        this.pushMode = PushConfig.pushMode;
        this.packageName = PushConfig.packageName;
        this.appVersion = PushConfig.appVersion;
    }

    /**
     * Builds the inner object field by field, then wraps it in an outer object that carries two
     * fixed-key entries and the inner object.
     */
    private static String toJsonString(ClientInfo clientInfo) throws JSONException {
        JSONObject privateInfo = new JSONObject();
        String deviceToken = clientInfo.deviceToken;
        if (deviceToken == null) {
            deviceToken = "";
        }
        privateInfo.put(Hcb0f0139._se_v1("").intern(), deviceToken);

        String appId = clientInfo.appId;
        privateInfo.put(Hcb0f0139._se_v1("").intern(), appId == null ? "" : appId);

        String clientId = clientInfo.clientId;
        if (clientId == null) {
            clientId = "";
        }
        privateInfo.put(Hcb0f0139._se_v1("").intern(), clientId);

        String channelId = clientInfo.channelId;
        if (channelId == null) {
            channelId = "";
        }
        privateInfo.put(Hcb0f0139._se_v1("").intern(), channelId);

        String sessionKey = clientInfo.sessionKey;
        if (sessionKey == null) {
            sessionKey = "";
        }
        privateInfo.put(Hcb0f0139._se_v1("").intern(), sessionKey);

        String appKey = clientInfo.appKey;
        if (appKey == null) {
            appKey = "";
        }
        privateInfo.put(Hcb0f0139._se_v1("").intern(), appKey);

        // This entry always carries a fixed value rather than a field of the instance.
        privateInfo.put(Hcb0f0139._se_v1("").intern(), Hcb0f0139._se_v1("").intern());

        String extra = clientInfo.extra;
        if (extra == null) {
            extra = "";
        }
        privateInfo.put(Hcb0f0139._se_v1("").intern(), extra);

        // The prefix is added even when sdkVersion is null, so the value is never empty.
        String sdkV = Hcb0f0139._se_v1("").intern() + (clientInfo.sdkVersion == null ? "" : clientInfo.sdkVersion);
        privateInfo.put(Hcb0f0139._se_v1("").intern(), sdkV);

        String ptm = clientInfo.pushMode == null ? "" : clientInfo.pushMode;
        privateInfo.put(Hcb0f0139._se_v1("").intern(), ptm);

        String pkgName = clientInfo.packageName == null ? "" : clientInfo.packageName;
        privateInfo.put(Hcb0f0139._se_v1("").intern(), pkgName);

        String osv = clientInfo.osVersion == null ? "" : clientInfo.osVersion;
        privateInfo.put(Hcb0f0139._se_v1("").intern(), osv);

        String devid = clientInfo.deviceId == null ? "" : clientInfo.deviceId;
        privateInfo.put(Hcb0f0139._se_v1("").intern(), devid);

        String imei = DeviceInfoUtil.getImei();
        privateInfo.put(Hcb0f0139._se_v1("").intern(), imei);

        String mac = DeviceInfoUtil.getMac();
        privateInfo.put(Hcb0f0139._se_v1("").intern(), mac);

        // TextUtils.isEmpty treats both null and "" as empty, so either gives "".
        String appv = TextUtils.isEmpty(clientInfo.appVersion) ? "" : clientInfo.appVersion;
        privateInfo.put(Hcb0f0139._se_v1("").intern(), appv);

        String deviceSerial = PushConfig.deviceSerial == null ? "" : PushConfig.deviceSerial;
        privateInfo.put(Hcb0f0139._se_v1("").intern(), deviceSerial);

        String networkType = AppContext.NetworkManager.getInstance().getNetworkType(PushConfig.appContext).getName();
        // The network type is omitted from the JSON when it equals
        // PushTaskManager.excludedNetworkName; any other type is written.
        if (!PushTaskManager.excludedNetworkName.equals(networkType)) {
            privateInfo.put(Hcb0f0139._se_v1("").intern(), networkType);
        }

        AppContext.NetworkManager.getInstance();
        String operator = AppContext.getOperator(PushConfig.appContext);
        privateInfo.put(Hcb0f0139._se_v1("").intern(), operator);

        // Written as 1 when isNotificationsBlocked returns true and 0 otherwise.
        int isNotificationEnabled = IntentUtils.isNotificationsBlocked(PushConfig.appContext) ? 1 : 0;
        privateInfo.put(Hcb0f0139._se_v1("").intern(), isNotificationEnabled);

        // The local time is normalized, with "" as the fallback, and then every match of a pattern
        // is removed from it before being written.
        String localTime = com.igexin.base.util.CryptoUtils.normalize(PushConfig.localTime, "").replaceAll(Hcb0f0139._se_v1("").intern(), "");
        privateInfo.put(Hcb0f0139._se_v1("").intern(), localTime);

        JSONObject clientInfo2 = new JSONObject();
        clientInfo2.put(Hcb0f0139._se_v1("").intern(), Hcb0f0139._se_v1("").intern());
        clientInfo2.put(Hcb0f0139._se_v1("").intern(), String.valueOf(clientInfo.timestamp));
        // The inner object is nested whole inside the outer one.
        clientInfo2.put("", privateInfo);
        return clientInfo2.toString();
    }
}
