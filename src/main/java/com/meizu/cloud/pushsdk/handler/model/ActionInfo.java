/*
 * Holds one action read from a push payload: a name, a value and an enabled flag, plus a URL and
 * package name that only setters or a Parcel fill. parseFromJson builds an instance field by
 * field. The Parcelable methods write and read the same five fields in one fixed order so the
 * object can be passed between Android components.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionInfo implements Parcelable {
    /**
     * Android calls createFromParcel and newArray when unparcelling; both just forward to
     * fromParcel and createArray.
     */
    public static final Parcelable.Creator<ActionInfo> CREATOR = new Parcelable.Creator<ActionInfo>() {
        public ActionInfo fromParcel(Parcel in) {
            return new ActionInfo(in);
        }

        public ActionInfo[] createArray(int size) {
            return new ActionInfo[size];
        }

        @Override
        public ActionInfo createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public ActionInfo[] newArray(int size) {
            return createArray(size);
        }
    };
    private String name;
    /**
     * Stays false unless parseFromJson finds the flag key, or a Parcel or a setter sets it.
     */
    private boolean enabled = false;
    private String value;
    private String url;
    private String packageName;

    public ActionInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: name, value, enabled byte, url,
     * packageName. Reordering either side shifts every later field; any nonzero byte counts as
     * enabled.
     */
    public ActionInfo(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
        this.enabled = in.readByte() != 0;
        this.url = in.readString();
        this.packageName = in.readString();
    }

    /**
     * Always returns a non-null instance. A null object or a JSONException is only logged, and
     * fields read before a failure keep their values, e.g. a valid name followed by a non-numeric
     * flag leaves name set and enabled false.
     */
    public static ActionInfo parseFromJson(JSONObject jsonObject) {
        String jsonEnable = StringDecoder._se_v1("").intern();
        String jsonValue = StringDecoder._se_v1("").intern();
        String jsonName = StringDecoder._se_v1("").intern();
        ActionInfo actionInfo = new ActionInfo();
        String tag = StringDecoder._se_v1("").intern();
        if (jsonObject != null) {
            try {
                // isNull is true for a missing key and for JSON null, so absent keys leave the
                // field at its default instead of throwing.
                if (!jsonObject.isNull(jsonName)) {
                    actionInfo.setName(jsonObject.getString(jsonName));
                }
                if (!jsonObject.isNull(jsonValue)) {
                    actionInfo.setValue(jsonObject.getString(jsonValue));
                }
                if (!jsonObject.isNull(jsonEnable)) {
                    actionInfo.setEnabled(jsonObject.getInt(jsonEnable) == 0);
                }
            } catch (JSONException e) {
                String info = StringDecoder._se_v1("").intern() + e.getMessage();
                DebugLogger.e(tag, info);
            }
        } else {
            String info = StringDecoder._se_v1("").intern();
            DebugLogger.e(tag, info);
        }
        return actionInfo;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getUrl() {
        return this.url;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int describeContents() {
        return 0;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String toString() {
        return StringDecoder._se_v1("").intern() + this.name + "" + StringDecoder._se_v1("").intern() + this.value + "" + StringDecoder._se_v1("").intern() + this.enabled + StringDecoder._se_v1("").intern() + this.url + "" + StringDecoder._se_v1("").intern() + this.packageName + "";
    }

    /**
     * Must mirror the Parcel constructor's order; the boolean is written as a single byte, 1 or 0.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.value);
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeString(this.url);
        dest.writeString(this.packageName);
    }
}
