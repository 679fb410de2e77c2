/*
 * Parses a JSON GRS configuration into the inherited localCache entry and countryGroups list. The
 * constructor stores countryAware and loads the app's configuration name through the inherited
 * three-argument a, using a default constant when that name is empty. It sets initialized only on
 * a 0 result. a(String) reads the application node and b(String) reads the country groups; each
 * returns 0 on success and -1 on malformed JSON or a missing required node. e(String) hands its
 * input to d.
 */
package com.huawei.hms.framework.network.grs.parse;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hcb0f0139;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.local.model.CountryGroup;
import com.huawei.hms.framework.network.grs.local.model.LocalCacheEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认的通用Json格式的GRS配置文件的解析类。
 */
public class JsonResponseParser extends com.huawei.hms.framework.network.grs.b.LocalConfigParser {


    /**
     * JsonResponseParser构造器，按应用配置名加载配置
     * 
     * @param context 上下文
     * @param countryAware 赋给countryAware字段
     */
    public JsonResponseParser(Context context, boolean countryAware) {
        this.e = countryAware;
        String app = GrsApp.getInstance().getAppConfigName();
        Logger.i(Hcb0f0139._se_v1("").intern(), Hcb0f0139._se_v1("").intern() + app);
        int result = a(TextUtils.isEmpty(app) ? Hcb0f0139._se_v1("").intern() : app, context, true);
        if (result == 0) {
            initialized = true;
        }
    }

    @Override
    public int a(String content) {
        // localCache is replaced before parsing, so after a failure it holds a new entry, possibly
        // already named, rather than the previous one.
        String children = Hcb0f0139._se_v1("").intern();

        // create a new LocalCacheEntry
        localCache = new LocalCacheEntry();

        JSONObject configObject = null;
        JSONArray childrenJsonArray = null;
        JSONObject jsonObject = null;
        // 将返回结果转换为jsonObject
        try {
            configObject = new JSONObject(content);
        } catch (JSONException exception) {
            Logger.w(Hcb0f0139._se_v1("").intern(), Hcb0f0139._se_v1("").intern(), exception);
            return -1;
        }

        try {
            // Only the first element is read; an empty array throws JSONException and returns -1,
            // and with three application objects only index 0 is used.
            childrenJsonArray = configObject.getJSONArray(Hcb0f0139._se_v1("").intern());
            jsonObject = childrenJsonArray.getJSONObject(0);
        } catch (JSONException exception) {
            Logger.w(Hcb0f0139._se_v1("").intern(), Hcb0f0139._se_v1("").intern(), exception);
            return -1;
        }

        try {
            localCache.setName(jsonObject.getString(Hcb0f0139._se_v1("").intern()));
        } catch (JSONException exception) {
            Logger.w(Hcb0f0139._se_v1("").intern(), Hcb0f0139._se_v1("").intern(), exception);
            return -1;
        }

        JSONArray defaultArray = null;
        try {
            // The default array is required, and a missing key throws and returns -1. The children
            // array is optional, and the result of the call that consumes it is not checked.
            defaultArray = jsonObject.getJSONArray(Hcb0f0139._se_v1("").intern());
            if (defaultArray == null || defaultArray.length() == 0) {

                return -1;
            }

            if (jsonObject.has(children)) {
                // get jsonArray by node children
                b(jsonObject.getJSONArray(children));
            }
        } catch (JSONException exception) {
            Logger.w(Hcb0f0139._se_v1("").intern(), Hcb0f0139._se_v1("").intern(), exception);
            return -1;
        }

        // 解析完成后，返回0
        return 0;
    }

    @Override
    public int b(String content) {
        String children = Hcb0f0139._se_v1("").intern();
        // countryGroups is replaced first, so groups added before a later failure stay in it
        // although -1 is returned.
        String rootNode = Hcb0f0139._se_v1("").intern();
        String logTag = Hcb0f0139._se_v1("").intern();
        // create the list of country groups
        countryGroups = new ArrayList<CountryGroup>(16);

        String childNode = null;
        JSONObject rootObject = null;
        JSONArray groupArray = null;
        try {
            rootObject = new JSONObject(content);
            String defaultNode = Hcb0f0139._se_v1("").intern();
            // rootNode wins when both names exist; with neither, no group is read and -1 is
            // returned.
            if (rootObject.has(rootNode)) {
                childNode = rootNode;
            } else if (rootObject.has(defaultNode)) {
                childNode = defaultNode;
            } else {
                String errorMsg = Hcb0f0139._se_v1("").intern();
                Logger.e(logTag, errorMsg);
                return -1;
            }

            groupArray = rootObject.getJSONArray(childNode);

            if (groupArray == null) {
                return -1;
            }
            // an empty list is accepted
            for (int j = 0; j < groupArray.length(); j++) {
                JSONObject countryObject = groupArray.getJSONObject(j);

                CountryGroup group = new CountryGroup();
                // All three fields are required; getString throws on a missing key, which ends the
                // whole parse with -1.
                group.setId(countryObject.getString(Hcb0f0139._se_v1("").intern()));
                group.setName(countryObject.getString(Hcb0f0139._se_v1("").intern()));
                group.setDescription(countryObject.getString(Hcb0f0139._se_v1("").intern()));

                JSONArray serviceArray;
                // Services come from children when present, else from the node named by
                // childrenNode; if neither exists a warning is logged and the null list fails the
                // check below.
                String childrenNode = Hcb0f0139._se_v1("").intern();
                // get jsonArray by node children
                if (countryObject.has(children)) {
                    childrenNode = children;
                    serviceArray = countryObject.getJSONArray(childrenNode);
                } else if (countryObject.has(childrenNode)) {
                    serviceArray = countryObject.getJSONArray(childrenNode);
                } else {
                    String errorMsg = Hcb0f0139._se_v1("").intern();
                    Logger.w(logTag, errorMsg);
                    serviceArray = null;
                }

                Set<String> services = new HashSet<String>(16);
                // One group without services fails the entire parse, not only that group.
                if (serviceArray == null || serviceArray.length() == 0) {
                    return -1;
                }
                for (int k = 0; k < serviceArray.length(); k++) {
                    // Each element is cast to String, so a non-string element raises
                    // ClassCastException, which the JSONException handler does not catch.
                    // Duplicates collapse, so two identical names plus one other give a set of
                    // two.
                    services.add((String) serviceArray.get(k));
                }
                group.setCountries(services);
                countryGroups.add(group);
            }
        } catch (JSONException e) {
            Logger.w(logTag, Hcb0f0139._se_v1("").intern(), e);
            return -1;
        }

        return 0;
    }

    @Override
    public int e(String content) {
        return d(content);
    }

}
