/*
 * Carries a list of same-class Parcelables as a single Parcelable for DimUtils.serialize. Writing
 * stores the first element's class name, then the typed list. Reading loads that class by name,
 * fetches a static field with a decoded name through reflection, uses it as the Creator and reads
 * the list back. Both constructors log failures instead of throwing, which can leave items null or
 * partly filled.
 */
package com.getui.gtc.dim.util;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

final class ParcelableList implements Parcelable {

    public List<Parcelable> items;
    private String className;

    /**
     * A null or empty list throws at get(0); the error is logged and className stays null.
     */
    public ParcelableList(List<Parcelable> items) {
        try {
            this.items = items;
            this.className = items.get(0).getClass()
                    .getName();
        } catch (Throwable e) {
            DimLogger.warn(e);
        }
    }

    public ParcelableList(Parcel in) {
        try {
            className = in.readString();
            // Class.forName(String) resolves through this class's defining loader, so the element
            // class must be visible to it.
            Class<?> clazz = Class.forName(className);
            Field field = clazz.getDeclaredField(StringDecoder._se_v1("").intern());
            field.setAccessible(true);

            this.items = new ArrayList<>();

            Creator creator = (Creator) field.get(null);

            in.readTypedList(this.items, creator);
        } catch (Throwable e) {
            DimLogger.warn(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // Must match the reading constructor's order: the class name first, then the list.
        parcel.writeString(className);
        parcel.writeTypedList(items);
    }

    public static final Creator<ParcelableList> CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel parcel) {
            return new ParcelableList(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return new ParcelableList[size];
        }

    };

}
