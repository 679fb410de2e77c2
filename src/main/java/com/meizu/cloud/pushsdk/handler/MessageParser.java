/*
 * Turns a MessageV3 into a single-line Base64 string and back. serialize writes the message into a
 * pooled Parcel and encodes its marshalled bytes. parse decodes them, unmarshalls them into a
 * Parcel and rebuilds the message through MessageV3.CREATOR. Each Parcel is recycled in a finally
 * block.
 */
package com.meizu.cloud.pushsdk.handler;

import android.os.Parcel;
import android.util.Base64;

/** Turns a message into a string extra and back (for apps that cannot read the parcelable). */
public class MessageParser {
    public static String serialize(MessageV3 message) {
        Parcel parcel = Parcel.obtain();
        try {
            message.writeToParcel(parcel, 0);
            return Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        } finally {
            parcel.recycle();
        }
    }

    public static MessageV3 parse(String text) {
        Parcel parcel = Parcel.obtain();
        try {
            // A string that is not valid Base64 throws here and, like any runtime failure while
            // rebuilding, makes parse return null.
            byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the read position at the end, so it must be rewound before CREATOR
            // reads the fields.
            parcel.setDataPosition(0);
            return MessageV3.CREATOR.createFromParcel(parcel);
        } catch (RuntimeException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
