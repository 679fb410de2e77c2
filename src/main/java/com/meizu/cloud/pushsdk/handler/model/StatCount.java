/*
 * Holds click, show and cancel counters that can be read from a JSON object or passed through a
 * Parcel. fromJson starts from an all-zero StatCount and overwrites only the counters whose keys
 * hold a value, so absent keys stay zero. The Parcel constructor and writeToParcel share the fixed
 * order click, show, cancel.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class StatCount implements Parcelable {

    private int clickCount;
    private int showCount;
    private int cancelCount;

    public StatCount() {}

    public StatCount(Parcel in) {
        this.clickCount = in.readInt();
        this.showCount = in.readInt();
        this.cancelCount = in.readInt();
    }

    /**
     * Reads the counters present in the given object. On a missing object or a parse
     * error the problem is logged and the counters read so far are returned.
     */
    public static StatCount fromJson(JSONObject object) {
        // The key names and the log tag come from StringDecoder rather than from literals.
        final String cancelKey = StringDecoder._se_v1("").intern();
        final String showKey = StringDecoder._se_v1("").intern();
        final String clickKey = StringDecoder._se_v1("").intern();
        StatCount statCount = new StatCount();
        final String tag = StringDecoder._se_v1("").intern();
        String err;
        if (object != null) {
            try {
                // isNull is true for an absent key or a JSON null, and either case leaves that
                // counter at zero. getInt also accepts numeric strings, but any other value throws
                // JSONException.
                if (!object.isNull(clickKey)) {
                    statCount.setClickCount(object.getInt(clickKey));
                }
                if (!object.isNull(showKey)) {
                    statCount.setShowCount(object.getInt(showKey));
                }
                if (!object.isNull(cancelKey)) {
                    statCount.setCancelCount(object.getInt(cancelKey));
                }
                // This is reached only when all three reads succeed; a failure skips it, logs, and
                // returns whatever was set before the failing key. For example, with click 3 and a
                // non-numeric show, the result is click 3, show 0 and cancel 0.
                return statCount;
            } catch (JSONException e) {
                err = StringDecoder._se_v1("").intern() + e.getMessage();
            }
        } else {
            // A null object yields an all-zero StatCount plus a log entry.
            err = StringDecoder._se_v1("").intern();
        }
        DebugLogger.e(tag, err);
        return statCount;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setCancelCount(int cancelCount) {
        this.cancelCount = cancelCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.clickCount);
        dest.writeInt(this.showCount);
        dest.writeInt(this.cancelCount);
    }

    public static final Creator<StatCount> CREATOR = new Creator<StatCount>() {
        @Override
        public StatCount createFromParcel(Parcel source) {
            return new StatCount(source);
        }

        @Override
        public StatCount[] newArray(int size) {
            return new StatCount[size];
        }
    };

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + clickCount +
                StringDecoder._se_v1("").intern() + showCount +
                StringDecoder._se_v1("").intern() + cancelCount + "";
    }
}
