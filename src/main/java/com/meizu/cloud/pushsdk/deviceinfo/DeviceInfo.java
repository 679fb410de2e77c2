/*
 * Collects device and app attributes into three maps when a DeviceInfo is built, and callers read
 * them back through the getters. The Builder holds an optional Context. The constructor always
 * records build properties and language. Only with a non-null context does it add the IMEI, screen
 * size, network type and app details. The put helpers other than putSizeParam skip null or empty
 * values, so such a key is absent rather than mapped to nothing.
 */
package com.meizu.cloud.pushsdk.deviceinfo;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.client.device.DeviceUtils;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {
    private static final String LOG_TAG = "";
    /**
     * String attributes: build fields, language, IMEI and screen size.
     */
    private final HashMap<String, String> stringParams = new HashMap<String, String>();
    /**
     * Typed app attributes: package name, version name, version code and a 0/1 receiver flag.
     */
    private final HashMap<String, Object> objectParams = new HashMap<String, Object>();
    /**
     * Holds only the network type.
     */
    private final HashMap<String, Object> extraParams = new HashMap<String, Object>();

    private DeviceInfo(Builder builder) {
        putBuildInfo();
        if (builder.context != null) {
            putContextInfo(builder.context);
            putScreenSize(builder.context);
            putNetworkType(builder.context);
            putAppInfo(builder.context);
        }

        DebugLogger.i(LOG_TAG, StringDecoder.decode("").intern());
    }

    /**
     * Takes any non-null value for a non-empty key but rejects an empty String, so an Integer
     * version code passes while an empty version name is skipped.
     */
    private void putObjectParam(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            if (value instanceof String) {
                String objStr = (String) value;
                if (objStr.isEmpty()) {
                    return;
                }
            }
            this.objectParams.put(key, value);
        }
    }

    private void putStringParam(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            this.stringParams.put(key, value);
        }
    }

    private void putSizeParam(String key, int x, int y) {
        StringBuilder builder = new StringBuilder();
        // For x 1080 and y 1920 the value is 1080, then the separator, then 1920.
        String value = builder.append(x).append(StringDecoder.decode("").intern()).append(y).toString();
        // Unlike putStringParam there is no empty check, so the key is always written.
        this.stringParams.put(key, value);
    }

    private void putContextInfo(Context context) {
        String imei = DeviceUtils.getImei(context);
        putStringParam(StringDecoder.decode("").intern(), imei);
    }

    private void putExtraParam(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            if (value instanceof String) {
                String objStr = (String) value;
                if (objStr.isEmpty()) {
                    return;
                }
            }
            this.extraParams.put(key, value);
        }
    }

    private void putNetworkType(Context context) {
        String networkType = MzSystemUtils.getNetWorkType(context);
        putExtraParam(StringDecoder.decode("").intern(), networkType);
    }

    private void putBuildInfo() {
        putStringParam(StringDecoder.decode("").intern(), Build.BRAND);
        putStringParam(StringDecoder.decode("").intern(), Build.MODEL);
        putStringParam(StringDecoder.decode("").intern(), Build.VERSION.RELEASE);
        putStringParam(StringDecoder.decode("").intern(), Build.DISPLAY);
        String language = MzSystemUtils.getCurrentLanguage();
        putStringParam(StringDecoder.decode("").intern(), language);
    }

    private void putAppInfo(Context context) {
        final String packageName = context.getPackageName();
        putObjectParam(StringDecoder.decode("").intern(), packageName);
        String appVersion = MzSystemUtils.getAppVersionName(context);
        putObjectParam(StringDecoder.decode("").intern(), appVersion);
        Integer appVersionCode = MzSystemUtils.getAppVersionCode(context);
        putObjectParam(StringDecoder.decode("").intern(), appVersionCode);
        String packageNameTmp=context.getPackageName();
        String result = MzSystemUtils.findReceiver(context, StringDecoder.decode("").intern(), packageNameTmp);
        // The flag is 1 when findReceiver returns a non-empty result for this package, and 0 when
        // it returns null or empty.
        Integer pushSDKService = TextUtils.isEmpty(result) ? 0 : 1;
        putObjectParam(StringDecoder.decode("").intern(), pushSDKService);
    }

    /**
     * Returns the field itself, so a caller's changes to the map show up in this object.
     */
    public Map<String, String> getStringParams() {
        return this.stringParams;
    }

    public void putScreenSize(Context context) {
        Point point = DeviceUtils.getScreenSize(context);
        // A null size is only logged, and no screen key is added.
        if (point == null) {
            DebugLogger.e(LOG_TAG, StringDecoder.decode("").intern());
        } else {
            int x = point.x;
            int y = point.y;
            putSizeParam(StringDecoder.decode("").intern(), x, y);
        }
    }

    public Map<String, Object> getObjectParams() {
        return this.objectParams;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    /**
     * Context is the only setting; building without one yields build properties and language only.
     */
    public static class Builder {
        private Context context = null;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Each call creates a new DeviceInfo, so all values are read again at that moment.
         */
        public DeviceInfo build() {
            return new DeviceInfo(this);
        }
    }
}
