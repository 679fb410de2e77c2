/*
 * Holds a push style setting parsed from a JSON string: a numeric type, an enabled flag and a list
 * of tag strings. It also keeps a StatPayload built from the task, app ID and app key arguments,
 * plus the raw JSON as received. The Parcel constructor and writeToParcel move the same five
 * fields in the same order so the config can be passed between Android components.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushStyleConfig implements Parcelable {
    public static final Parcelable.Creator<PushStyleConfig> CREATOR = new Parcelable.Creator<PushStyleConfig>() {
        public PushStyleConfig fromParcel(Parcel in) {
            return new PushStyleConfig(in);
        }

        public PushStyleConfig[] createArray(int size) {
            return new PushStyleConfig[size];
        }

        @Override
        public PushStyleConfig createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public PushStyleConfig[] newArray(int size) {
            return createArray(size);
        }
    };
    /**
     * type stays 0 and enabled stays false when their keys are absent or parsing fails before
     * reaching them.
     */
    private int type;
    private boolean enabled;
    /**
     * Null, not empty, when the array key is absent or holds JSON null.
     */
    private List<String> tags;
    private StatPayload style;
    private String json;

    public PushStyleConfig(String jsonString, String taskId, String appId, String appKey) {
        String strPrivate = StringDecoder._se_v1("").intern();
        String strEnable = StringDecoder._se_v1("").intern();
        String strType = StringDecoder._se_v1("").intern();
        // Assigned before parsing, so the raw input is kept even when it is not valid JSON.
        this.json = jsonString;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (!jsonObject.isNull(strType)) {
                this.type = jsonObject.getInt(strType);
            }
            if (!jsonObject.isNull(strEnable)) {
                this.enabled = jsonObject.getBoolean(strEnable);
            }
            if (!jsonObject.isNull(strPrivate)) {
                // A failure partway through, e.g. at the third element, leaves the list holding
                // the first two entries.
                JSONArray privateArray = jsonObject.getJSONArray(strPrivate);
                this.tags = new ArrayList<>();
                for (int i = 0; i < privateArray.length(); i++) {
                    this.tags.add(privateArray.getString(i));
                }
            }
        } catch (JSONException e) {
            String info = StringDecoder._se_v1("").intern() + e.getMessage();
            DebugLogger.e(StringDecoder._se_v1("").intern(), info);
        }

        // Built outside the try, so style is set whatever the outcome of the JSON parse.
        this.style = new StatPayload(taskId, appId, appKey);
    }

    public PushStyleConfig(Parcel in) {
        this.type = in.readInt();
        this.enabled = in.readByte() != 0;
        // createStringArrayList returns null when writeStringList was given null, so absent tags
        // stay null across a Parcel.
        this.tags = in.createStringArrayList();
        // Uses StatPayload's class loader so the nested Parcelable class can be resolved when
        // unparcelling.
        this.style = in.readParcelable(StatPayload.class.getClassLoader());
        this.json = in.readString();
    }

    public int getType() {
        return this.type;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public List<String> getTags() {
        return this.tags;
    }

    public StatPayload getStyle() {
        return this.style;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        return StringDecoder._se_v1("").intern() + this.type + StringDecoder._se_v1("").intern() + this.enabled + StringDecoder._se_v1("").intern() + this.tags + StringDecoder._se_v1("").intern() + this.style + StringDecoder._se_v1("").intern() + this.json + "";
    }

    /**
     * The order must match the Parcel constructor: int, byte, string list, parcelable, string.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeStringList(this.tags);
        dest.writeParcelable(this.style, flags);
        dest.writeString(this.json);
    }
}
