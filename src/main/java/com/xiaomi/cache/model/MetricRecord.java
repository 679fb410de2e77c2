/*
 * A metric record: the shared base fields plus a metric type, a value and a timestamp, added on
 * top of the base JSON object.
 */
package com.xiaomi.cache.model;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.b;

import org.json.JSONException;
import org.json.JSONObject;

public final class MetricRecord extends BaseRecord {
    public int metricType;
    public long value;
    public long timestamp;


    /**
     * Both fields start at -1, so a record whose value or time was never set serializes them as
     * -1.
     */
    public MetricRecord() {
        value = -1L;
        timestamp = -1L;
    }

    /**
     * Returns null when the base object fails; a JSONException here is passed to b.a and also
     * gives null.
     */
    public final JSONObject toJson() {
        try {
            JSONObject object = super.toJson();
            if (object == null) {
                return null;
            }
            object.put(StringDecoder._se_v1("").intern(), metricType);
            object.put(StringDecoder._se_v1("").intern(), value);
            object.put(StringDecoder._se_v1("").intern(), timestamp);
            return object;
        } catch (JSONException e) {
            b.a(e);
            return null;
        }
    }

    public final String toJsonString() {
        return super.toJsonString();
    }
}
