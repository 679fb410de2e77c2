/*
 * Returns the address stored under service and then key in a JSON object of objects, or an empty
 * string when the text is empty or malformed, the service is absent or the key is missing.
 */
package com.huawei.hms.framework.network.grs;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks one address out of a service map: {service: {key: url}}.
 */
public class ServiceUrlParser {
    public static String parseUrl(String json, String service, String key) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            JSONObject services = new JSONObject(json).optJSONObject(service);
            return services == null ? "" : services.optString(key);
        } catch (JSONException e) {
            return "";
        }
    }
}
