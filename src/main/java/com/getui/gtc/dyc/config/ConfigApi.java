/*
 * Static entry points for reading, storing and listening to cloud-control configuration, without
 * keeping any state of their own. Every method first installs the caller's context through
 * GtcProvider.setContext when CommonUtil reports that the current process is not the main one. It
 * then hands the request to the ConfigManager or ConfigDispatcher singleton. getConfig also runs
 * isValid on the SdkConfig and returns null without reaching ConfigManager when any required field
 * is empty.
 */
package com.getui.gtc.dyc.config;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.dyc.ConfigDispatcher;
import com.getui.gtc.dyc.ConfigManager;
import com.getui.gtc.dyc.util.logging.GtcLogger;

import java.util.Map;

/**
 * 云控接口
 */
public class ConfigApi {

    /**
     * 获取所有云控信息
     *
     * @param context 上下文
     * @return 云控信息
     */
    public static Map<String, Map<String, String>> getAllConfigs(Context context) {
        // Only outside the main process is the caller's context installed before the singleton is
        // reached; in the main process this step is skipped.
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        return ConfigManager.getInstance().getAllConfigs();
    }

    /**
     * 获取对应配置项云控信息
     *
     * @param context   上下文
     * @param sdkConfig 配置数据
     * @return 云控信息
     */
    public static Map<String, String> getConfig(Context context, SdkConfig sdkConfig) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        // sdkConfig must be non-null, because isValid calls its getters directly; a config that
        // fails validation yields null, not an empty map.
        if (!isValid(sdkConfig)) return null;
        return ConfigManager.getInstance().getConfig(sdkConfig);
    }

    /**
     * 根据名字获取对应配置项云控信息
     *
     * @param name 名字
     * @return 云控信息
     */
    public static Map<String, String> getConfigByName(Context context, String name) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        // Unlike getConfig, the name is passed on without any validation here.
        return ConfigManager.getInstance().getConfigByName(name);
    }

    /**
     * 增加监听
     *
     * @param context  上下文
     * @param listener 监听器
     */
    public static void addListener(Context context, ConfigListener listener) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        ConfigDispatcher.getInstance().addListener(listener);
    }

    /**
     * 删除监听
     *
     * @param context  上下文
     * @param listener 监听器
     */
    public static void removeListener(Context context, ConfigListener listener) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        ConfigDispatcher.getInstance().removeListener(listener);
    }

    /**
     * 保存对应配置项云控信息
     *
     * @param context 上下文
     * @param name    名字
     * @param config  云控信息
     */
    public static void putConfig(Context context, String name, Map<String, String> config) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        ConfigManager.getInstance().putConfig(name, config);
    }

    /**
     * Four checks in turn, with TextUtils.isEmpty treating both null and "" as empty; each failing
     * check logs its own error suffixed with getTag(), and no check stops the others, so a config
     * missing both appId and secret logs two errors before false is returned.
     */
    private static boolean isValid(SdkConfig sdkConfig) {
        boolean flag = true;
        if (TextUtils.isEmpty(sdkConfig.getAppId())) {
            flag = false;
            GtcLogger.logError(StringDecoder._se_v1("").intern() + sdkConfig.getTag());
        }
        if (TextUtils.isEmpty(sdkConfig.getAppKey())) {
            flag = false;
            GtcLogger.logError(StringDecoder._se_v1("").intern() + sdkConfig.getTag());
        }
        if (TextUtils.isEmpty(sdkConfig.getSecret())) {
            flag = false;
            GtcLogger.logError(StringDecoder._se_v1("").intern() + sdkConfig.getTag());
        }
        if (TextUtils.isEmpty(sdkConfig.getTag())) {
            flag = false;
            GtcLogger.logError(StringDecoder._se_v1("").intern() + sdkConfig.getTag());
        }
        return flag;
    }
}
