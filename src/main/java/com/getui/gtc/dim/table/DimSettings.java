/*
 * Holds a shared counter map in a singleton whose creation registers DeviceInfo.wifiScanReceiver
 * for one broadcast action. Its two static parsers split a rule string into rules, split each rule
 * into key and value, and put the trimmed results into DeviceInfo.packageNameMap or
 * DeviceInfo.romMap.
 */
package com.getui.gtc.dim.table;

import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.device.DeviceInfo;
import com.getui.gtc.dim.util.DimLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * gtc dim 设置
 */
public final class DimSettings {

    /**
     * Starts empty; callers read and update this HashMap directly.
     */
    public final Map<String, Integer> counters;

    private DimSettings() {
        counters = new HashMap<String, Integer>();

        IntentFilter filter = new IntentFilter(StringDecoder._se_v1("").intern());
        // Registered once, when the holder class first creates the instance.
        GtcProvider.context().registerReceiver(DeviceInfo.wifiScanReceiver, filter);
    }

    public DimSettings(byte marker) {
        this();
    }

    /**
     * Rules with fewer than two parts are skipped and parts after the second are ignored. Only the
     * key is lowercased: with separator ':', "Com.A:Name:x" stores "com.a" → "Name". A later rule
     * with the same key overwrites an earlier one.
     */
    public static void loadPairs(String strPairs) {
        if (TextUtils.isEmpty(strPairs)) {
            return;
        }
        String[] rules = strPairs.split(StringDecoder._se_v1("").intern());
        for (String s : rules) {
            s = s.trim();
            String separator = StringDecoder._se_v1("").intern();
            String[] smallRules = s.split(separator);
            if (smallRules.length >= 2) {
                DeviceInfo.packageNameMap.put(smallRules[0].trim().toLowerCase(), smallRules[1].trim());
                DimLogger.debug(StringDecoder._se_v1("").intern() + smallRules[0].trim() + separator + smallRules[1].trim());
            }
        }
    }

    /**
     * The whole input is lowercased before splitting, so keys and values in romMap are both
     * lowercase; "MIUI:Xiaomi" with separator ':' stores "miui" → "xiaomi".
     */
    public static void loadLowerCasePairs(String strPairs) {
        if (TextUtils.isEmpty(strPairs)) {
            return;
        }
        String[] rules = strPairs.toLowerCase().split(StringDecoder._se_v1("").intern());
        for (String s : rules) {
            s = s.trim();
            String separator = StringDecoder._se_v1("").intern();
            String[] smallRules = s.split(separator);
            if (smallRules.length >= 2) {
                DeviceInfo.romMap.put(smallRules[0].trim(), smallRules[1].trim());
                DimLogger.debug(StringDecoder._se_v1("").intern() + smallRules[0].trim() + separator + smallRules[1].trim());
            }
        }
    }

    public static final class DimSettingsHolder {
        private static final DimSettings instance = new DimSettings((byte) 0);

        public static DimSettings getInstance() {
            return instance;
        }
    }
}
