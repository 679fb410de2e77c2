/*
 * Combines a raw statistics JSON string with a StatCount and an ActionInfo parsed from two nested
 * objects, and exposes message ids from the same string through Statistics. Both JSON construction
 * paths fall back to a fresh StatCount and ActionInfo when parsing fails. The Parcel path writes
 * and reads json, count and detail in that order.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class StatPayload implements Parcelable {
    private String json;
    private StatCount count;
    private ActionInfo detail;

    public StatPayload() {

    }

    public StatPayload(Parcel in) {
        this.json = in.readString();
        this.count = in.readParcelable(StatCount.class.getClassLoader());
        this.detail = in.readParcelable(ActionInfo.class.getClassLoader());
    }

    public StatPayload(String payload, String pushId, String appId) {
        this.json = payload;
        // An empty or null payload skips parsing and yields a default StatCount and ActionInfo.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                // getJSONObject throws JSONException when the key is missing or does not hold an
                // object, which sends control to the catch.
                this.count = StatCount.fromJson(object.getJSONObject(StringDecoder._se_v1("").intern()));
                this.detail = ActionInfo.parseFromJson(object.getJSONObject(StringDecoder._se_v1("").intern()));
                this.detail.setUrl(pushId);
                this.detail.setPackageName(appId);
            } catch (JSONException e) {
                // Both fields are reset here even if count was already parsed, so a bad detail
                // object also discards a good count.
                this.count = new StatCount();
                this.detail = new ActionInfo();
                String err = StringDecoder._se_v1("").intern() + e.getMessage();
                DebugLogger.e(StringDecoder._se_v1("").intern(), err);
            }
        } else {
            this.count = new StatCount();
            this.detail = new ActionInfo();
        }
    }

    /**
     * Unlike the constructor, this leaves json null, and it catches every Exception, so a null or
     * malformed string still returns a payload with a default count and detail.
     */
    public static StatPayload fromJson(String payLoad) {
        StatPayload statPayload = new StatPayload();
        try {
            JSONObject object = new JSONObject(payLoad);
            statPayload.setCount(StatCount.fromJson(object.getJSONObject(StringDecoder._se_v1("").intern())));
            statPayload.setDetail(ActionInfo.parseFromJson(object.getJSONObject(StringDecoder._se_v1("").intern())));
        } catch (Exception e) {
            String err = StringDecoder._se_v1("").intern() + e.getMessage();
            DebugLogger.e(StringDecoder._se_v1("").intern(), err);
            statPayload.setDetail(new ActionInfo());
            statPayload.setCount(new StatCount());
        }
        return statPayload;
    }

    public StatCount getCount() {
        return count;
    }

    public void setCount(StatCount count) {
        this.count = count;
    }

    public void setDetail(ActionInfo detail) {
        this.detail = detail;
    }

    public ActionInfo getDetail() {
        return detail;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StatPayload> CREATOR = new Creator<StatPayload>() {
        @Override
        public StatPayload createFromParcel(Parcel source) {
            return new StatPayload(source);
        }

        @Override
        public StatPayload[] newArray(int size) {
            return new StatPayload[size];
        }
    };

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + json + "" +
                StringDecoder._se_v1("").intern() + count +
                StringDecoder._se_v1("").intern() + detail + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.json);
        dest.writeParcelable(this.count, flags);
        dest.writeParcelable(this.detail, flags);
    }

    /** The message ids the payload carries for statistics. */
    public Statistics getStatistics() {
        // Each call parses json again; the result is not cached.
        return new Statistics(json);
    }

    public static class Statistics {
        private String deviceId, taskId, seqId, pushTimestamp;

        Statistics(String json) {
            // Any exception here, such as one from unparseable json, is swallowed and leaves all
            // four ids null.
            try {
                JSONObject object = new JSONObject(json);
                // optString with a null fallback leaves an id null when its key is absent, and
                // turns a non-string value into text, so a numeric seqId of 42 becomes "42".
                deviceId = object.optString("deviceId", null);
                taskId = object.optString("taskId", null);
                seqId = object.optString("seqId", null);
                pushTimestamp = object.optString("pushTimestamp", null);
            } catch (Exception e) {
                // no JSON: no ids
            }
        }

        public String getDeviceId() { return deviceId; }
        public String getTaskId() { return taskId; }
        public String getSeqId() { return seqId; }
        public String getPushTimestamp() { return pushTimestamp; }
    }
}
