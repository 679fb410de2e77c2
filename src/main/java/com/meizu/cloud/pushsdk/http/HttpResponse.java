/*
 * Holds an immutable status code and body text produced by HttpClient. toString renders both as
 * fields of a JSON object placed after a decoded prefix; a null body leaves its field out, because
 * JSONObject.put removes a key when given null.
 */
package com.meizu.cloud.pushsdk.http;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {

    private final int statusCode;
    private final String body;

    public HttpResponse(final int statusCode, final String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    @Override
    public String toString() {
        JSONObject retJSON = new JSONObject();
        try {
            retJSON.put(StringDecoder._se_v1("").intern(), statusCode);
            retJSON.put(StringDecoder._se_v1("").intern(), body);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return StringDecoder._se_v1("").intern() + retJSON.toString();
    }
}
