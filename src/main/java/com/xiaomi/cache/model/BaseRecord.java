/*
 * Holds the fields shared by every statistics record and turns them into a JSONObject. Subclasses
 * override toJson to add their own keys on top of this object, and toJsonString works for them
 * too, because its virtual call to toJson dispatches to the override.
 */
package com.xiaomi.cache.model;

import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.b;
import com.xiaomi.push.ib;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRecord {
    public String appPackage;
    private String osVersion;
    private String deviceId;
    public String appVersionName;
    public int appVersionCode;
    public int eventType;
    public String channel;

    /**
     * The OS version string joins the release name, a decoded separator and the incremental build;
     * both it and deviceId are fixed when the record is constructed.
     */
    public BaseRecord() {
        osVersion = Build.VERSION.RELEASE + StringDecoder._se_v1("").intern() + Build.VERSION.INCREMENTAL;
        deviceId = ib.c();
    }

    /**
     * Seven fields are written under keys from the decoder. A JSONException is passed to b.a and
     * null is returned, and subclasses treat that null as a failure of the whole record.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();

        try {
            object.put(StringDecoder._se_v1("").intern(), eventType);
            object.put(StringDecoder._se_v1("").intern(), appVersionCode);
            object.put(StringDecoder._se_v1("").intern(), appPackage);
            object.put(StringDecoder._se_v1("").intern(), osVersion);
            object.put(StringDecoder._se_v1("").intern(), deviceId);
            object.put(StringDecoder._se_v1("").intern(), appVersionName);
            object.put(StringDecoder._se_v1("").intern(), channel);
            return object;
        } catch (JSONException e) {
            b.a(e);
            return null;
        }
    }

    /**
     * A failed toJson gives an empty string rather than null, so callers never have to check for
     * null here.
     */
    public String toJsonString() {
        JSONObject object = toJson();
        return object == null ? "" : object.toString();
    }
}
