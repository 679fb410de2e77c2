package com.huawei.hms.framework.network.grs.request;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合并 Json 字符串中的数组
 */
public class JsonArrayMerger {

    /**
     * 合并两个 Json 数组字符串并返回union后的字符串
     *
     * @param jsonArrayStr1 Json 数组字符串1
     * @param jsonArrayStr2 Json 数组字符串2
     * @return a String that contains joined jsonArrayStr1 and jsonArrayStr2
     * @throws JSONException JSONException 由 JSONObject 或 JSONArray 抛出
     */
    public static String mergeJsonArrays(String jsonArrayStr1, String jsonArrayStr2) throws JSONException {
        if (!jsonArrayStr1.equals(jsonArrayStr2)) {
            return unionJsonStrings(jsonArrayStr1, jsonArrayStr2);
        }
        // 如果这两个数组字符串没有区别的话，则其中任意一个数组返回
        return jsonArrayStr1;
    }

    private static String unionJsonStrings(String str1, String str2) throws JSONException {
        Set<String> jsonStringSet = new HashSet<String>();
        String key = StringDecoder._se_v1("").intern();

        // 字符串非空时，将其数组中的值加入 set
        if (!TextUtils.isEmpty(str1)) {
            JSONArray arrays1 = new JSONObject(str1).getJSONArray(key);

            for (int i = 0; i < arrays1.length(); i++) {
                jsonStringSet.add(arrays1.getString(i));
            }
        }

        // 字符串非空时，将其数组中的值加入 set
        if (!TextUtils.isEmpty(str2)) {
            JSONArray arrays2 = new JSONObject(str2).getJSONArray(key);

            for (int i = 0; i < arrays2.length(); i++) {
                jsonStringSet.add(arrays2.getString(i));
            }
        }

        // 合并后没有值的话，返回空字符串
        if (jsonStringSet.isEmpty()) {
            return "";
        }

        // 将合并后的值写回同一个 key 下的 Json 数组
        JSONObject jsonBack = new JSONObject();
        JSONArray sortedArray = new JSONArray();
        for (String backLevelStr : jsonStringSet) {
            sortedArray.put(backLevelStr);
        }

        jsonBack.put(key, sortedArray);

        return jsonBack.toString();
    }
}
