/*
 * Carries a map from integer keys to color strings, plus an extra Bundle, across a Parcel. CREATOR
 * rebuilds each instance through the Parcel constructor, which is the only constructor, so
 * instances are only ever made from a Parcel.
 */
package com.evmerel.launcher2.event;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public final class WidgetColorParams implements Parcelable {
    public HashMap<Integer, String> colors;
    public Bundle extras;

    /**
     * Reads colors first and then extras. This must match the write order in writeToParcel, or
     * each field is read from the other's position.
     */
    public WidgetColorParams(Parcel in) {
        colors = in.readHashMap(HashMap.class.getClassLoader());
        extras = in.readBundle(Bundle.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(colors);
        dest.writeBundle(extras);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WidgetColorParams> CREATOR = new Creator<WidgetColorParams>() {
        @Override
        public WidgetColorParams createFromParcel(Parcel in) {
            return new WidgetColorParams(in);
        }

        @Override
        public WidgetColorParams[] newArray(int size) {
            return new WidgetColorParams[size];
        }
    };
}
