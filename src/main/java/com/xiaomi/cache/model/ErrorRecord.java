/*
 * An error record: the shared base fields plus a tag, a message, a numeric code and a timestamp,
 * serialized by extending the base JSON object.
 */
package com.xiaomi.cache.model;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.b;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorRecord extends BaseRecord {
    public String tag;
    public String message;
    public int code;
    public long timestamp;

    public ErrorRecord() {
    }

    /**
     * The base object is built first; if it came back null, null is returned without adding
     * anything. A null tag is written as an empty string so that key is always present, while a
     * null message is passed through as it is.
     */
    public final JSONObject toJson() {
        try {
            JSONObject object = super.toJson();
            if (object == null) {
                return null;
            }
            object.put(StringDecoder._se_v1("").intern(), message);
            object.put(StringDecoder._se_v1("").intern(), code);
            object.put(StringDecoder._se_v1("").intern(), timestamp);
            object.put(StringDecoder._se_v1("").intern(), tag == null ? "" : tag);

            return object;
        } catch (JSONException e) {
            b.a(e);
            return null;
        }
    }

    /**
     * The base implementation calls toJson virtually, so the output includes this class's extra
     * keys.
     */
    public final String toJsonString() {
        return super.toJsonString();
    }
}
