/*
 * Reads a JSON asset once, builds a ServerConfig from one nested object and keeps it in a static
 * field for every later call. The method is synchronized on the class, so concurrent first calls
 * parse the asset only once. A missing or empty asset, or a parse failure before the object is
 * created, leaves the field null, so the next call tries again.
 */
package com.huawei.hms.framework.network.grs.request.cache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.report.ServerConfig;
import com.huawei.hms.framework.network.grs.util.AssetReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CachedConfigLoader {
    private static final String tag = "";

    private static ServerConfig cachedConfig;

    /**
     * 加载assets，并初始化默认的配置信息
     *
     * @param context 用于读取assets的上下文
     * @return ServerConfig
     */
    public static synchronized ServerConfig loadCachedConfig(Context context) {
        // Once set, the memoized config is returned even if the asset has changed.
        if (null != cachedConfig) {
            return cachedConfig;
        }
        // read assets text
        String json = AssetReader.readAssetFile(StringDecoder._se_v1("").intern(), context);
        // init cached config
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonData = new JSONObject(json).getJSONObject(StringDecoder._se_v1("").intern());
            JSONArray jsonDataArray = jsonData.getJSONArray(StringDecoder._se_v1("").intern());
            List<String> items = null;
            // An empty or absent array leaves items null, not an empty list.
            if (null != jsonDataArray && jsonDataArray.length() > 0) {
                items = new ArrayList<String>();
                for (int i = 0; i < jsonDataArray.length(); i++) {
                    items.add(jsonDataArray.get(i).toString());
                }
            }
            // The object is assigned before its fields are filled, so a JSONException in the next
            // lines leaves a partly filled config that this call and all later calls return.
            cachedConfig = new ServerConfig();
            cachedConfig.setItems(items);
            cachedConfig.setText(jsonData.getString(StringDecoder._se_v1("").intern()));
            cachedConfig.setLabel(jsonData.getString(StringDecoder._se_v1("").intern()));
            cachedConfig.setNumber(jsonData.getInt(StringDecoder._se_v1("").intern()));
        } catch (JSONException e) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), e);
        }
        return cachedConfig;
    }
}
