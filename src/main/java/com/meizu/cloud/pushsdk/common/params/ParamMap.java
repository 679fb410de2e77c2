/*
 * Keeps name=value pairs in the order they were first added. Adding a name again replaces its
 * value but keeps its original position. toString percent-encodes each name and value and joins
 * the pairs with '&'.
 */
package com.meizu.cloud.pushsdk.common.params;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/** Ordered name=value pairs written as a URL query string. */
public class ParamMap {
    private final Map<String, String> params = new LinkedHashMap<>();

    public ParamMap add(String name, String value) {
        params.put(name, value);
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            // A null value is written as empty; for example, add("a", null).add("b", "x y") gives
            // "a=&b=x%20y".
            sb.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue() == null ? "" : e.getValue()));
        }
        return sb.toString();
    }
}
