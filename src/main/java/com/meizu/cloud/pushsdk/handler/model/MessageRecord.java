/*
 * Wraps a MessageV3 with a tag, a type and a count so that the bundle can travel through an
 * Android Parcel. The MessageV3-only constructor leaves tag null and type and count at zero until
 * the setters fill them. The Parcel constructor and writeToParcel must handle the four fields in
 * the same order (message, tag, type, count), or every later field is read from the wrong slot.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.handler.MessageV3;

public class MessageRecord implements Parcelable {
    private MessageV3 message;
    private String tag;
    private int type;
    private int count;

    /**
     * Rebuilds a record written by writeToParcel, passing the MessageV3 class loader so that the
     * nested parcelable can be resolved.
     */
    public MessageRecord(Parcel in) {
        this.message = in.readParcelable(MessageV3.class.getClassLoader());
        this.tag = in.readString();
        this.type = in.readInt();
        this.count = in.readInt();
    }

    public MessageRecord(MessageV3 messageV3) {
        this.message = messageV3;
    }


    public MessageV3 getMessage() {
        return message;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.message, flags);
        dest.writeString(this.tag);
        dest.writeInt(this.type);
        dest.writeInt(this.count);
    }

    public static final Creator<MessageRecord> CREATOR = new Creator<MessageRecord>() {
        @Override
        public MessageRecord createFromParcel(Parcel source) {
            return new MessageRecord(source);
        }

        @Override
        public MessageRecord[] newArray(int size) {
            return new MessageRecord[size];
        }
    };

    @Override
    public String toString() {
        // Joins each field after a label taken from StringDecoder; a null message or tag prints as
        // "null".
        return StringDecoder._se_v1("").intern() + message +
                StringDecoder._se_v1("").intern() + tag + "" +
                StringDecoder._se_v1("").intern() + type + "" +
                StringDecoder._se_v1("").intern() + count + "";
    }
}
